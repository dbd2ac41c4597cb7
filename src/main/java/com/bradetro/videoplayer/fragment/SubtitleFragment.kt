/*
 * Shows a right-side dialog for choosing a subtitle, with a list of languages and, beside it, the
 * subtitles of the highlighted language. setSubtitles has to run before the view is created,
 * because onViewCreated reads the stored map and selection once in initData to build both
 * adapters. Tapping a language swaps the subtitle list. Tapping a subtitle posts it to
 * SubtitleSetting.SubtitlePathLiveData, or, if it is the one already chosen, posts to
 * DisSelectSubtitleLiveData; either way the dialog then closes. The "more" view opens
 * SearchUploadSubtitleFragment with the same fid.
 */
package com.bradetro.videoplayer.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.videoplayer.R
import com.bradetro.videoplayer.livedata.NotifyActivityManager
import com.bradetro.videoplayer.livedata.SubtitleSetting
import com.bradetro.videoplayer.model.Subtitle
import com.bradetro.videoplayer.util.PlayerUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 字幕切换
 * */
class SubtitleFragment : BaseRightDialogFragment() {

    companion object {
        /**
         * fid is kept in the arguments bundle so that the tvMore handler can pass it on to the
         * search fragment.
         */
        fun newInstance(fid: String) = SubtitleFragment().apply {
            arguments = Bundle().apply {
                putString("fid", fid)
            }
        }
    }

    private lateinit var rvLanguage: RecyclerView

    /**
     * Adapter index of the highlighted language row; initData sets it when it finds the selected
     * or first language.
     */
    private var lastLanguagePos = 0

    private lateinit var rvSubtitle: RecyclerView
    private lateinit var tvMore: TextView

    /**
     * Each language row compares itself with this value when bound, so it decides which row is
     * highlighted.
     */
    var currLanguage: String? = null
    private lateinit var languageAdapter: BaseQuickAdapter<String, BaseViewHolder>
    private lateinit var subtitleAdapter: BaseQuickAdapter<Subtitle, BaseViewHolder>
    /**
     * Being a LinkedHashMap, its key order becomes the order of the language rows.
     */
    private var subtitles: LinkedHashMap<String, ArrayList<Subtitle>>? = null
    /**
     * Index within lastSelectLanguage's list, not a global index; -1 means nothing is chosen.
     */
    private var lastSelectPos: Int = -1
    private var lastSelectLanguage: String? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_subtitle
    }

    private var selectSubtitles: Subtitle? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
    }

    private fun initListener() {
        // Sets currLanguage before notifying the new and old rows so that convert moves the
        // highlight between them.
        languageAdapter.setOnItemClickListener { _, _, position ->
            if (lastLanguagePos == position) {
                return@setOnItemClickListener
            }
            val item = languageAdapter.getItem(position)
            currLanguage = item
            subtitleAdapter.setList(subtitles?.get(item))
            languageAdapter.notifyItemChanged(position)
            languageAdapter.notifyItemChanged(lastLanguagePos)
            lastLanguagePos = position
        }
        subtitleAdapter.setOnItemClickListener { _, _, position ->
            val item = subtitleAdapter.getItem(position)
            // Both values must match because positions repeat across languages; position 2 in one
            // language is a different subtitle from position 2 in another.
            if (item.language == lastSelectLanguage && lastSelectPos == position) { //取消
                subtitleAdapter.getItemOrNull(lastSelectPos)?.select = false
                subtitleAdapter.notifyItemChanged(lastSelectPos)
                SubtitleSetting.DisSelectSubtitleLiveData.get().value = true
            } else {
                SubtitleSetting.SubtitlePathLiveData.get().value = item
                subtitleAdapter.getItem(position).select = true
                subtitleAdapter.notifyItemChanged(position)
                lastSelectLanguage = item.language
                lastSelectPos = position
            }
            // Runs after both the select and the unselect branch.
            dismiss()
        }
        tvMore.setOnClickListener {
            SearchUploadSubtitleFragment.newInstance(arguments?.getString("fid") ?: "")
                .showAllowingStateLoss(childFragmentManager, SearchUploadSubtitleFragment::class.java.simpleName)
        }
    }

    /**
     * Clears the select flag on every subtitle, so that initData can mark only the one matching
     * selectSubtitles. These are the caller's own objects, not copies.
     */
    fun setSubtitles(
        subtitles: LinkedHashMap<String, ArrayList<Subtitle>>, selectSubtitles: Subtitle?
    ) {
        this.subtitles = subtitles
        subtitles.entries.forEach { map ->
            map.value?.forEach {
                it.select = false
            }
        }
        this.selectSubtitles = selectSubtitles
    }

    private fun initData() {
        val languages = ArrayList<String>()
        var currSubtitles = ArrayList<Subtitle>()
        subtitles?.let { subtitles ->
            subtitles.entries.forEach {
                languages.add(it.key)
            }
            // Matches the selection by sid inside its language's list. If that language is not a
            // key, currSubtitles stays empty and no row is highlighted.
            selectSubtitles?.let { subtitle ->
                subtitles[subtitle.language]?.let {
                    for ((i, s) in it.withIndex()) {
                        if (s.sid == subtitle.sid) {
                            s.select = true
                            lastSelectPos = i
                            break
                        }
                    }
                }
                for ((i, l) in languages.withIndex()) {
                    if (l == subtitle.language) {
                        // Copies the list, so the adapter does not share the list object held in
                        // the map.
                        currSubtitles = ArrayList(subtitles[l] ?: ArrayList())
                        this.lastLanguagePos = i
                        this.lastSelectLanguage = l
                        this.currLanguage = l
                        break
                    }
                }
            } ?: kotlin.run {
                if (languages.isNotEmpty()) {
                    currSubtitles = ArrayList(subtitles[languages[0]] ?: ArrayList())
                    if (currSubtitles.isNotEmpty()) {
                        currLanguage = languages[0]
                        lastLanguagePos = 0
                        lastSelectPos = -1
                    }
                }
            }
        }

        languageAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.adapter_subtitle_language, languages
        ) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.getView<TextView>(R.id.textView).isSelected = item == currLanguage
                holder.setText(R.id.textView, item)
            }
        }
        rvLanguage.layoutManager = LinearLayoutManager(context)
        rvLanguage.adapter = languageAdapter
        val subtitleListAdapter =
            object : BaseQuickAdapter<Subtitle, BaseViewHolder>(R.layout.adapter_subtitle, currSubtitles) {
                override fun convert(holder: BaseViewHolder, item: Subtitle) {
                    val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
                    if (item.select) {
                        ivSelect.visibility = View.VISIBLE
                    } else {
                        ivSelect.visibility = View.GONE
                    }
                    holder.setText(R.id.tv_name, item.name)
                    // Prefixing an empty string turns the count into text, so setText receives a
                    // string.
                    holder.setText(R.id.tvTime, "" + item.count)
                }
            }
        subtitleAdapter = subtitleListAdapter
        rvSubtitle.layoutManager = LinearLayoutManager(context)
        rvSubtitle.adapter = subtitleAdapter
        PlayerUtils.disableAnimator(rvLanguage)
        PlayerUtils.disableAnimator(rvSubtitle)
        // Closes this dialog whenever ChooseTransCodeSubtitleLiveData emits, observed for this
        // fragment's lifetime.
        NotifyActivityManager.ChooseTransCodeSubtitleLiveData.get().observeInFragment(this) {
            dismiss()
        }
    }

    /**
     * Must run before initData and initListener, which use these lateinit views.
     */
    private fun initView(view: View) {
        rvLanguage = view.findViewById(R.id.rvLanguage)
        rvSubtitle = view.findViewById(R.id.rvSubtitle)
        tvMore = view.findViewById(R.id.tv_more)
    }

}
