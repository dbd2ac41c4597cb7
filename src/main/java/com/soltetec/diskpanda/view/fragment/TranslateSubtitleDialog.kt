/*
 * Shows a bottom-sheet dialog that translates the current subtitle list from one language to
 * another and hands the translated list back to the caller. Subtitles arrive through
 * CurrSubtitleLiveData and are shown untranslated at first. Once both language labels hold a real
 * choice, translateSubtitle splits the list into text chunks, sends one translate request per
 * chunk, and parses each SRT reply back into Subtitle objects. The language labels double as
 * state: the literal "Choose" marks an unpicked side and blocks translation. The OK button passes
 * the adapter's current data to the listener only after a translation has completed.
 */
package com.soltetec.diskpanda.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.raltezo.subtitle.format.FormatSRT
import com.raltezo.subtitle.model.Subtitle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.FragmentTranslateSubtitleBinding
import com.soltetec.diskpanda.http.API
import com.soltetec.diskpanda.http.Http
import com.soltetec.diskpanda.http.HttpUtils
import com.soltetec.diskpanda.livedata.CurrSubtitleLiveData
import com.soltetec.diskpanda.utils.DeviceUtils
import com.soltetec.diskpanda.utils.LinearItemDecoration
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.dialog.TranslateProgressDialog
import io.reactivex.Observable
import okhttp3.MultipartBody
import java.io.ByteArrayInputStream

class TranslateSubtitleDialog : BaseBindingBottomDialogFragment() {

    companion object {
        fun newInstance(fromLanguage: String?): TranslateSubtitleDialog {
            val fragment = TranslateSubtitleDialog()
            // A null language is stored as an empty string, which initData later shows as
            // "Choose".
            fragment.fromLanguage = fromLanguage ?: ""
            return fragment
        }
    }


    lateinit var binding: FragmentTranslateSubtitleBinding
    private var fromLanguage: String by argOrDefault("")
    private lateinit var currSubtitles: List<Subtitle>
    private var toLanguage = ""
    private var subtitle = ""
    private lateinit var adapter: BaseQuickAdapter<Subtitle, BaseViewHolder>
    private var progressDialog: TranslateProgressDialog? = null


    /**
     * Callback that receives the final subtitle list when the user confirms with OK.
     */
    interface ChooseTranslateSubtitle {
        fun onChoose(subtitles: List<Subtitle>)
    }


    private var listener: ChooseTranslateSubtitle? = null

    fun setListener(listener: ChooseTranslateSubtitle) {
        this.listener = listener
    }
    /**
     * Set only in the translation's onComplete, so OK forwards a list only after at least one
     * translation has finished.
     */
    private var haveTanslate = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_translate_subtitle, container, false
        )
        return binding.root
    }

    override fun needFullscreen(): Boolean {
        return true
    }

    override fun initView() {
    }

    override fun initListener() {
        binding.btnOk.setOnClickListener {
            // Before any translation, OK just closes the dialog without calling the listener.
            if (haveTanslate) {
                listener?.onChoose(adapter.data)
            }
            dismissAllowingStateLoss()
        }
        binding.btnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.tvFromLanguage.setOnClickListener {
            // Each language picker is created with the opposite side's current label, and a pick
            // immediately retries translation.
            ChooseLanguageDialog.newInstance(binding.tvToLanguage.text.toString()).apply {
                setListener(object : ChooseLanguageDialog.ChooseLanguageListener {
                    override fun onChoose(language: String) {
                        this@TranslateSubtitleDialog.binding.tvFromLanguage.text = language
                        this@TranslateSubtitleDialog.translateIfChosen()
                    }
                })
            }.show(childFragmentManager, ChooseLanguageDialog::class.java.simpleName)
        }
        binding.tvToLanguage.setOnClickListener {
            ChooseLanguageDialog.newInstance(binding.tvFromLanguage.text.toString()).apply {
                setListener(object : ChooseLanguageDialog.ChooseLanguageListener {
                    override fun onChoose(language: String) {
                        this@TranslateSubtitleDialog.binding.tvToLanguage.text = language
                        this@TranslateSubtitleDialog.translateIfChosen()
                    }
                })
            }.show(childFragmentManager, ChooseLanguageDialog::class.java.simpleName)
        }
    }

    override fun initData() {
        // Starts empty so translateSubtitle has a list even before the LiveData first emits.
        currSubtitles = mutableListOf()
        adapter = object : BaseQuickAdapter<Subtitle, BaseViewHolder>(R.layout.adapter_translate_subtitle_item) {
            override fun convert(holder: BaseViewHolder, item: Subtitle) {
                holder.setText(R.id.tvContent, item.content)
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.addItemDecoration(LinearItemDecoration(5, true))
        binding.recyclerView.adapter = adapter
        binding.tvFromLanguage.text = fromLanguage
        // Worked cases with a device language of "zh-CN": from "en" gives to "zh-CN"; from "zh"
        // counts as equal, so to shows "Choose"; from "" shows "Choose" on the from side and
        // "zh-CN" on the to side.
        if (!equalsLanguages(fromLanguage, MyApplication.deviceLang)) {
            if (fromLanguage.isNotEmpty()) {
                binding.tvToLanguage.text = MyApplication.deviceLang
            } else {
                binding.tvFromLanguage.text = "Choose"
                binding.tvToLanguage.text = MyApplication.deviceLang
            }
        } else {
            binding.tvToLanguage.text = "Choose"
        }


        CurrSubtitleLiveData.get().observe(this) {
            currSubtitles = it
            // Each emission replaces the source list and starts a new translation if both sides
            // are chosen; the original lines are shown now and replaced when that translation
            // completes.
            if (binding.tvToLanguage.text != "Choose" && binding.tvFromLanguage.text != "Choose") {
                translateSubtitle()
            }
            adapter.setList(currSubtitles)
        }
    }

    private fun translateIfChosen() {
        if (binding.tvToLanguage.text != "Choose" && binding.tvFromLanguage.text != "Choose") {
            translateSubtitle()
        }
    }

    /**
     * Only "zh" is matched loosely (against "zh-CN", ignoring case); every other pair must be
     * exactly equal.
     */
    private fun equalsLanguages(fromLanguage: String?, toLanguage: String?): Boolean {
        return if (fromLanguage.equals("zh", true)) {
            toLanguage.equals("zh-CN", true)
        } else {
            fromLanguage == toLanguage
        }
    }

    fun translateSubtitle() {
        // subtitles holds one list per chunk and is shared by all stages below; index counts
        // finished requests for the progress dialog.
        val subtitleMode = mutableListOf<Subtitle>()
        val subtitles = mutableListOf<MutableList<Subtitle>>()
        var index = 0
        Observable.just(currSubtitles)
            .map {
                // Split into chunks of roughly 4500 characters each
                val sb = StringBuilder()
                val list = mutableListOf<Subtitle>()
                it.forEach { subtitle ->
                    if (sb.length < 4500) {
                        sb.append(subtitle.content)
                        list.add(subtitle)
                    } else {
                        subtitles.add(ArrayList(list))
                        sb.clear()
                        sb.append(subtitle.content)
                        list.clear()
                        list.add(subtitle)
                    }
                }
                // Flushes the last partial chunk; an empty input yields no chunks, so no requests
                // are sent.
                if (list.isNotEmpty()) {
                    subtitles.add(ArrayList(list))
                }
                subtitles
            }
            .flatMap { list ->
                val sources = mutableListOf<Observable<Unit>>()
                list.forEachIndexed { i, chunk ->
                    val sb = StringBuilder()
                    // Rebuilds each chunk as SRT text, numbered from 1 within that chunk, so each
                    // reply can be parsed as a standalone SRT file.
                    chunk.forEachIndexed { k, subtitle ->
                        sb.append(k + 1)
                        sb.append("\n")
                        sb.append(subtitle.start.getTime("hh:mm:ss,ms"))
                        sb.append(" --> ")
                        sb.append(subtitle.end.getTime("hh:mm:ss,ms"))
                        sb.append("\n")
                        sb.append(subtitle.content)
                        sb.append("\n")
                        sb.append("\n")
                    }
                    // buildData runs once per chunk, so each request carries its own freshly
                    // computed expiry.
                    val body = MultipartBody.Part.createFormData("data", buildData())
                    val appid = MultipartBody.Part.createFormData("appid", "APP_ID_PLACEHOLDER")
                    val from = MultipartBody.Part.createFormData(
                        "from", binding.tvFromLanguage.text.toString()
                    )
                    val to = MultipartBody.Part.createFormData(
                        "to", binding.tvToLanguage.text.toString()
                    )
                    val content = MultipartBody.Part.createFormData("content", sb.toString())
                    sources.add(
                        Http.getService()
                            .translate(API.BASE_URL, body, appid, from, to, content)
                            .map {
                                val formatSRT = FormatSRT()
                                val parsed = formatSRT.parseFile(
                                    "",
                                    ByteArrayInputStream(it.toByteArray())
                                )
                                val captions = parsed.captions.values
                                // The reply is written back at its chunk's index, which keeps the
                                // final order correct whatever order the merged requests finish
                                // in.
                                subtitles[i] = ArrayList(captions)
                            }
                    )
                }
                // All chunk requests run as one merged stream: each reply emits one onNext, and
                // onComplete fires only after every chunk has succeeded. Any failure goes to
                // onError.
                val merge = Observable.merge(sources)
                merge
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(
                onError = {
                    dismissProgress()
                    ToastUtils.showShort("Translate failed:${it.message}")
                },
                onComplete = {
                    dismissProgress()
                    haveTanslate = true
                    subtitles.forEach {
                        // Flattens the chunks in index order into a single list for display and
                        // for OK.
                        subtitleMode.addAll(it)
                    }
                    adapter.setList(subtitleMode)
                },
                onSubscribe = {
                    showProgress(0, 10)
                },
                onNext = {
                    index += 1
                    showProgress(index, subtitles.size)
                }
            )
    }

    /**
     * Progress 0 creates and shows a new dialog; any other value updates the existing one. Nothing
     * happens while the fragment has no context.
     */
    fun showProgress(progress: Int, max: Int) {
        context?.let {
            if (progress == 0) {
                progressDialog = TranslateProgressDialog(it, max)
                progressDialog?.show()
            } else {
                progressDialog?.updateProgress(progress, max)
            }
        }
    }

    private fun dismissProgress() {
        progressDialog?.dismiss()
    }


    /**
     * Builds the JSON metadata sent as the "data" form field and encodes it with
     * HttpUtils.encodeBody.
     */
    private fun buildData(): String {
        val userInfo = UserDataHelper.getInstance().getUserInfo()
        val map = HashMap<String, Any>()
        map["app_version"] = "3.6"
        map["module"] = "subtitle_trans"
        map["uid"] = userInfo?.uid ?: ""
        map["open_udid"] = DeviceUtils.getAndroidID()
        map["token"] = ""
        map["platform"] = "android"
        map["lang"] = ""
        map["medium"] = "internationalWeb"
        // The expiry is in epoch seconds, 12 × 60 × 60 = 43200 seconds (twelve hours) after the
        // current time.
        map["expired_date"] = System.currentTimeMillis() / 1000 + 12 * 60 * 60
        val json = JSONObject.toJSONString(map)
        return HttpUtils.encodeBody(json)
    }
}
