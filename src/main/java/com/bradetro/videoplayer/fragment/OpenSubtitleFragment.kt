/*
 * Shows a side dialog that finds subtitles through the OpenSubtitles XML-RPC service and lets the
 * user pick one. When CurrOpenSubtitleDataLiveData holds no cached list, control runs
 * loginOpenSubtitle, then loginCallback, then loadSubtitle with the token, then loadCallback, then
 * dealData. dealData groups the results by language, caches them and fills both lists.
 * lastLanguagePos is shared by the language row binding and the click listener. initView must run
 * before initData, because the adapters are attached to its RecyclerViews, and initListener must
 * run after the adapters exist.
 */
package com.bradetro.videoplayer.fragment

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bradetro.videoplayer.R
import com.bradetro.videoplayer.VideoPlayerInstance
import com.bradetro.videoplayer.livedata.CurrOpenSubtitleDataLiveData
import com.bradetro.videoplayer.livedata.NotifyActivityManager
import com.bradetro.videoplayer.model.OpenSubtitle
import com.bradetro.videoplayer.model.OpenSubtitleModel
import com.bradetro.videoplayer.util.PlayerUtils
import com.bradetro.videoplayer.xml.axmlrpc.XMLRPCCallback
import com.bradetro.videoplayer.xml.axmlrpc.XMLRPCClient
import com.bradetro.videoplayer.xml.axmlrpc.XMLRPCException
import com.bradetro.videoplayer.xml.axmlrpc.XMLRPCServerException
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.net.MalformedURLException
import java.net.URL

class OpenSubtitleFragment: BaseRightDialogFragment() {

    private lateinit var languageAdapter: BaseQuickAdapter<OpenSubtitleModel, BaseViewHolder>
    private lateinit var subtitleAdapter: BaseQuickAdapter<OpenSubtitle, BaseViewHolder>

    private lateinit var rvLanguage: RecyclerView
    private lateinit var rvSubtitle: RecyclerView
    private lateinit var progressBar: ProgressBar

    /**
     * Index of the highlighted language row. It starts at 0 because both the cached path and
     * dealData show the first language's subtitles.
     */
    private var lastLanguagePos = 0

    companion object {
        /**
         * Either value may be null; loadSubtitle searches by imdbId when it is non-blank and falls
         * back to fileName otherwise.
         */
        fun newInstance(imdbId: String?, fileName: String?): OpenSubtitleFragment {
            return OpenSubtitleFragment().apply {
                arguments = Bundle().apply {
                    putString("imdbId", imdbId)
                    putString("fileName", fileName)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_open_subtitle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
        initData()

        // A successful search stores its grouped list in CurrOpenSubtitleDataLiveData, so
        // reopening the dialog reuses it and makes no network calls.
        if (CurrOpenSubtitleDataLiveData.get().value.isNullOrEmpty()) {
            loginOpenSubtitle()
        } else {
            progressBar.visibility = View.GONE
            val list = CurrOpenSubtitleDataLiveData.get().value
            val data = list ?: arrayListOf()
            languageAdapter.setList(data)
            subtitleAdapter.setList(data.firstOrNull()?.subtitles)
        }

        initListener()
    }

    private fun initListener() {
        // Tapping the row already selected returns early; otherwise the same item would be flagged
        // selected and then cleared by the deselect step below.
        languageAdapter.setOnItemClickListener { _, _, position ->
            if (position == lastLanguagePos) return@setOnItemClickListener

            val model = languageAdapter.getItem(position)
            model.isSelect = true
            languageAdapter.notifyItemChanged(position)

            // The previous row is cleared after the new one is set. Both rows are marked changed,
            // and convert redraws the highlight from lastLanguagePos, which is updated just below.
            languageAdapter.getItem(lastLanguagePos).isSelect = false
            languageAdapter.notifyItemChanged(lastLanguagePos)

            lastLanguagePos = position
            subtitleAdapter.setList(model.subtitles)
        }

        subtitleAdapter.setOnItemClickListener { _, _, position ->
            val item = subtitleAdapter.getItem(position)
            // The chosen subtitle's zip link and ISO 639 language code are passed on. When a
            // subtitle is picked there, ChooseTransCodeSubtitleLiveData fires and this dialog is
            // dismissed.
            val subtitleFragment = TransCodeSubtitleFragment.newInstance(item.zipDownloadLink, item.iSO639)
            // With no attached activity nothing is shown.
            activity?.supportFragmentManager?.let {
                subtitleFragment.showAllowingStateLoss(it, TransCodeSubtitleFragment::class.java.simpleName)
            }
        }
    }

    private fun loginOpenSubtitle() {
        progressBar.visibility = View.VISIBLE

        var server: URL? = null
        try {
            // The system property "opensubtitles.url", when set, replaces the default endpoint.
            server = URL(System.getProperty("opensubtitles.url") ?: "https://api.opensubtitles.org/xml-rpc")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        val client = XMLRPCClient(server, 256)
        val loginMethod = "LogIn"
        // The reply goes to loginCallback, which hands its token to loadSubtitle.
        client.callAsync(loginCallback, loginMethod, "", "", "cn", VideoPlayerInstance.openSubtitleAgent)
    }

    private fun loadSubtitle(token: String) {
        val imdbId = arguments?.getString("imdbId")
        val fileName = arguments?.getString("fileName")

        var server: URL? = null
        try {
            server = URL(System.getProperty("opensubtitles.url") ?: "https://api.opensubtitles.org/xml-rpc")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        val client = XMLRPCClient(server, 256)
        val method = "SearchSubtitles"
        val searchParam = JSONObject()
        if (!imdbId.isNullOrBlank()) {
            // Every "tt" in the id is removed, so "tt1234567" is sent as "1234567".
            searchParam["imdbid"] = imdbId.replace("tt", "")
        } else {
            searchParam["query"] = fileName
        }
        val params = JSONArray()
        params.add(searchParam)
        val options = JSONObject()
        // Caps a single search at 500 subtitle entries.
        options["limit"] = 500
        // The LogIn token goes first, followed by the search array and the options; the reply is
        // handled by loadCallback.
        client.callAsync(loadCallback, method, token, params, options)
    }

    private fun initData() {
        languageAdapter = object : BaseQuickAdapter<OpenSubtitleModel, BaseViewHolder>(R.layout.adapter_subtitle_language) {
            override fun convert(holder: BaseViewHolder, item: OpenSubtitleModel) {
                // The highlight is decided by position against lastLanguagePos, not by
                // item.isSelect.
                holder.getView<TextView>(R.id.textView).isSelected = holder.adapterPosition == lastLanguagePos
                holder.setText(R.id.textView, item.language)
            }
        }

        rvLanguage.layoutManager = LinearLayoutManager(context)
        rvLanguage.adapter = languageAdapter

        // File names reuse the language row layout.
        subtitleAdapter = object : BaseQuickAdapter<OpenSubtitle, BaseViewHolder>(R.layout.adapter_subtitle_language) {
            override fun convert(holder: BaseViewHolder, item: OpenSubtitle) {
                holder.setText(R.id.textView, item.subFileName)
            }
        }

        rvSubtitle.layoutManager = LinearLayoutManager(context)
        rvSubtitle.adapter = subtitleAdapter

        PlayerUtils.disableAnimator(rvLanguage)
        PlayerUtils.disableAnimator(rvSubtitle)

        // finish from TransCodeSubtitleFragment
        NotifyActivityManager.ChooseTransCodeSubtitleLiveData.get().observeInFragment(this) {
            dismiss()
        }
    }

    private fun initView(rootView: View) {
        rvLanguage = rootView.findViewById(R.id.rvLanguage)
        rvSubtitle = rootView.findViewById(R.id.rvSubtitle)
        progressBar = rootView.findViewById(R.id.progressBar)
    }

    private val loginCallback = object : XMLRPCCallback {

        override fun onResponse(id: Long, result: Any) {
            // The result is turned into text and parsed again as JSON. A "token" key leads
            // straight to the search, so the progress bar stays visible; otherwise the server's
            // "status" is shown and the dialog closes.
            val jsonObject = JSONObject.parse(result.toString()) as JSONObject
            if (jsonObject.containsKey("token")) {
                val token = jsonObject.getString("token")
                loadSubtitle(token)
            } else {
                val status = jsonObject.getString("status")
                VideoPlayerInstance.showToast(status)
                dismiss()
            }
        }

        override fun onError(id: Long, error: XMLRPCException?) {
            // On a transport or server error the dialog stays open, with the bar hidden and the
            // message shown in a toast.
            activity?.runOnUiThread { progressBar.visibility = View.GONE }
            VideoPlayerInstance.showToast("Load failed:${error?.message}")
        }

        override fun onServerError(id: Long, error: XMLRPCServerException?) {
            activity?.runOnUiThread { progressBar.visibility = View.GONE }
            VideoPlayerInstance.showToast("Load failed:${error?.message}")
        }
    }

    private val loadCallback = object : XMLRPCCallback {

        override fun onResponse(id: Long, result: Any?) {
            // The bar is hidden before parsing, so it is cleared both when data arrives and when
            // only a status comes back.
            activity?.runOnUiThread { progressBar.visibility = View.GONE }
            val jsonObject = JSONObject.parse(result.toString()) as JSONObject
            if (jsonObject.containsKey("data")) {
                // fastjson maps each element of "data" onto an OpenSubtitle object.
                val data = jsonObject.getJSONArray("data").toJavaList(OpenSubtitle::class.java)
                dealData(data)
            } else {
                val status = jsonObject.getString("status")
                VideoPlayerInstance.showToast(status)
                dismiss()
            }
        }

        override fun onError(id: Long, error: XMLRPCException?) {
            VideoPlayerInstance.showToast("Load failed:${error?.message}")
            activity?.runOnUiThread { progressBar.visibility = View.GONE }
        }

        override fun onServerError(id: Long, error: XMLRPCServerException?) {
            VideoPlayerInstance.showToast("Load failed:${error?.message}")
            activity?.runOnUiThread { progressBar.visibility = View.GONE }
        }
    }

    private fun dealData(list: List<OpenSubtitle>) {
        // Groups entries by languageName. For example, entries in English, French and English give
        // English with two entries and French with one. A hash map has no fixed order, which is
        // why the list is sorted below.
        val localMap = hashMapOf<String, ArrayList<OpenSubtitle>>()
        list.forEach {
            if (localMap.containsKey(it.languageName)) {
                localMap[it.languageName]?.add(it)
            } else {
                localMap[it.languageName] = arrayListOf(it)
            }
        }

        val dataList = arrayListOf<OpenSubtitleModel>()
        localMap.forEach {
            val item = OpenSubtitleModel()
            item.language = it.key
            item.subtitles = it.value
            dataList.add(item)
        }
        // Languages are sorted by name, then English is moved to the front. For example, Arabic,
        // English, French becomes English, Arabic, French.
        if (dataList.size > 1) {
            dataList.sortWith(compareBy { it.language })
        }
        // make English be the first
        for (index in 0 until dataList.size) {
            val item = dataList[index]
            if ("English" != item.language) continue
            dataList.removeAt(index)
            dataList.add(0, item)
            break
        }

        // Flags the first language as selected, matching lastLanguagePos of 0.
        dataList.firstOrNull()?.isSelect = true


        // The LiveData value and the adapters are set inside runOnUiThread, since
        // LiveData.setValue must be called on the main thread. An empty result is shown as a toast
        // and is not cached, so the next opening searches again.
        activity?.runOnUiThread {
            if (dataList.isNullOrEmpty()) {
                VideoPlayerInstance.showToast("No subtitles")
                dismiss()
            } else {
                CurrOpenSubtitleDataLiveData.get().value = dataList
                languageAdapter.setList(dataList)
                subtitleAdapter.setList(dataList.firstOrNull()?.subtitles)
            }
        }
    }

}
