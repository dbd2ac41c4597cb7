/*
 * Side panel with two lists: encoding names, and subtitle cues rendered from HTML. It decodes
 * nothing itself; it posts requests on shared LiveData objects and shows what comes back.
 * onViewCreated builds both adapters, subscribes, wires the buttons and only then posts the zip
 * URL. Picking a different encoding posts that name and shows the progress bar until a cue list
 * arrives again.
 */
package com.bradetro.videoplayer.fragment

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.videoplayer.R
import com.bradetro.videoplayer.livedata.NotifyActivityManager
import com.bradetro.videoplayer.livedata.TransCodeDataLiveData
import com.bradetro.videoplayer.livedata.TransCodeSubtitlesLiveData
import com.bradetro.videoplayer.util.PlayerUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.raltezo.subtitle.model.Subtitle

/**
 * Previews a subtitle downloaded as a zip (from OpenSubtitles) and lets the user pick the text
 * encoding it is read with. Opening asks the player screen to fetch and convert the zip
 * (TransCodeLiveData); picking an encoding converts it again (ReTransCodeSubtitleLiveData); OK
 * hands the cues to the player (ChooseTransCodeSubtitleLiveData), which also closes the search
 * panels.
 */
class TransCodeSubtitleFragment : BaseRightDialogFragment() {

    companion object {
        /**
         * The values go into the arguments Bundle so they survive the fragment being recreated;
         * either may be null.
         */
        fun newInstance(zipUrl: String?, language: String?): TransCodeSubtitleFragment {
            return TransCodeSubtitleFragment().apply {
                arguments = Bundle().apply {
                    putString("zipUrl", zipUrl)
                    putString("language", language)
                }
            }
        }
    }

    private lateinit var rvEncode: RecyclerView
    private lateinit var rvSubtitle: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var encodeAdapter: BaseQuickAdapter<String, BaseViewHolder>
    private lateinit var subtitleAdapter: BaseQuickAdapter<Subtitle, BaseViewHolder>
    /**
     * The last cue list received; OK sends it only when it is not empty.
     */
    private var subtitles: List<Subtitle> = emptyList()
    /**
     * Encoding shown as chosen, compared ignoring case both for the highlight and to skip repeat
     * clicks.
     */
    private var currCode = "UTF-8"

    override fun getLayoutId(): Int = R.layout.fragment_transcode_subtitle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvEncode = view.findViewById(R.id.rvEncode)
        rvSubtitle = view.findViewById(R.id.recyclerView)
        progressBar = view.findViewById(R.id.progressBar)

        encodeAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_subtitle_language) {
            override fun convert(holder: BaseViewHolder, item: String) {
                // Marks the row whose name equals currCode ignoring case; notifyDataSetChanged
                // after a pick rebinds every row so the mark moves.
                holder.getView<TextView>(R.id.textView).isSelected = item.equals(currCode, true)
                holder.setText(R.id.textView, item)
            }
        }
        rvEncode.layoutManager = LinearLayoutManager(context)
        rvEncode.adapter = encodeAdapter
        subtitleAdapter = object : BaseQuickAdapter<Subtitle, BaseViewHolder>(R.layout.adapter_subtile_item) {
            override fun convert(holder: BaseViewHolder, item: Subtitle) {
                // Cue content may hold markup, so it goes through Html.fromHtml; null content
                // shows as empty text.
                holder.setText(R.id.textView, Html.fromHtml(item.content ?: ""))
            }
        }
        rvSubtitle.layoutManager = LinearLayoutManager(context)
        rvSubtitle.adapter = subtitleAdapter
        PlayerUtils.disableAnimator(rvEncode)

        // The observers are registered before the request below is posted, so they are in place
        // when the reply comes.
        observeData()
        initListener(view)

        val zipUrl = arguments?.getString("zipUrl")
        // With no URL there is nothing to fetch: the progress bar is hidden and both lists stay
        // empty until something is posted from elsewhere.
        if (zipUrl.isNullOrBlank()) {
            progressBar.visibility = View.GONE
        } else {
            progressBar.visibility = View.VISIBLE
            NotifyActivityManager.TransCodeLiveData.get().value = zipUrl
        }
    }

    private fun observeData() {
        TransCodeSubtitlesLiveData.get().observeInFragment(this) {
            // Any delivery, even null, ends the wait and replaces the shown cues; null shows an
            // empty list.
            progressBar.visibility = View.GONE
            subtitles = it ?: emptyList()
            subtitleAdapter.setList(subtitles)
        }
        TransCodeDataLiveData.get().observeInFragment(this) { list ->
            // Every encoding of every language, once each, in the server's order.
            val codes = LinkedHashSet<String>()
            // The set keeps first-seen order and drops repeats, e.g. [A, B] and [B, C] give A, B,
            // C; models whose code list is null are skipped.
            list?.forEach { model -> model.code?.let { codes.addAll(it) } }
            encodeAdapter.setList(codes.toList())
        }
    }

    private fun initListener(view: View) {
        encodeAdapter.setOnItemClickListener { _, _, position ->
            val code = encodeAdapter.getItem(position)
            // Clicking the encoding already chosen does nothing, so no duplicate conversion is
            // requested.
            if (code.equals(currCode, true)) return@setOnItemClickListener
            currCode = code
            encodeAdapter.notifyDataSetChanged()
            progressBar.visibility = View.VISIBLE
            // The progress bar stays visible until TransCodeSubtitlesLiveData delivers again.
            NotifyActivityManager.ReTransCodeSubtitleLiveData.get().value = code
        }
        view.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            // With no cues yet, OK only closes the panel and sends nothing.
            if (subtitles.isNotEmpty()) {
                NotifyActivityManager.ChooseTransCodeSubtitleLiveData.get().value =
                    Pair(arguments?.getString("language") ?: "", subtitles)
            }
            // Both buttons dismiss, which triggers the base class's close event and count update.
            dismiss()
        }
    }
}
