/*
 * Shows a bottom-sheet language picker built from a string-array resource, leaving out the
 * language given at creation. initData parses the entries, builds the adapter and adds sticky
 * first-letter headers to the list. initListener reads the lateinit adapter, so it must run after
 * initData has assigned it. The side bar scrolls the list to a letter. A row tap highlights that
 * row, passes its language code to ChooseLanguageListener and dismisses the dialog.
 */
package com.soltetec.diskpanda.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gavin.com.library.StickyDecoration
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.FragmentChooseLanguageBinding
import com.soltetec.diskpanda.model.LanguageModel
import com.soltetec.diskpanda.utils.checkIndexLegal
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.argOrElse
import com.soltetec.diskpanda.utils.visible
import java.util.Locale

class ChooseLanguageDialog : BaseBindingBottomDialogFragment() {
    private var listener: ChooseLanguageListener? = null
    private lateinit var binding: FragmentChooseLanguageBinding
    private lateinit var adapter: BaseQuickAdapter<LanguageModel, BaseViewHolder>
    /**
     * Adapter index of the highlighted row, or -1 before any tap; the click handler uses it to
     * clear the previous highlight.
     */
    private var lastSelectedPos: Int = -1
    private var selectLanguage: String = ""

    interface ChooseLanguageListener {
        fun onChoose(language : String)
    }

    fun setListener(listener: ChooseLanguageListener) {
        this.listener = listener
    }

    /**
     * Read through argOrElse with an empty default and set by newInstance; initData skips the
     * entry whose code equals this value.
     */
    private var language: String by argOrElse { "" }

    override fun needFullscreen(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_choose_language,
            container,
            false
        )
        return binding.root
    }

    override fun initListener() {
        // Scrolls to the first row whose full name starts with the chosen letter, uppercased in
        // the default locale, and puts it at the top. The early return stops at the first match.
        // If no row matches, the list does not move.
        binding.sideBar.setOnSelectIndexItemListener { letter ->
            adapter.data.forEachIndexed { index, data ->
                if (data.fullLanguage.first().toString().uppercase(Locale.getDefault())== letter) {
                    (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        index,
                        0
                    )
                    return@setOnSelectIndexItemListener
                }
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            if (lastSelectedPos == position){
                return@setOnItemClickListener
            }
            val data = adapter.data
            // Clears the old row before marking the new one, so at most one row is shown as
            // selected.
            if (lastSelectedPos != -1) {
                data[lastSelectedPos].let {
                    it.isSelect = false
                    adapter.notifyItemChanged(lastSelectedPos)
                }
            }
            data.get(position).let {
                it.isSelect = true
                adapter.notifyItemChanged(position)
            }
            lastSelectedPos = position
            selectLanguage = data[position].language
            // With no listener set, the choice is still recorded and the dialog still closes.
            listener?.onChoose(selectLanguage)
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
        val languageList = resources.getStringArray(R.array.languages)
        val languageModelList: MutableList<LanguageModel> = mutableListOf()
        languageList.forEach {
            // Each resource entry is split as "code->full name", so "en->English" gives code "en"
            // and name "English". An entry without exactly one "->" yields a size other than 2 and
            // is skipped.
            val languageStr = it.split("->")
            if (languageStr.size == 2 && languageStr[0] != language) {
                languageModelList.add(LanguageModel(languageStr[0], languageStr[1]))
            }
        }

        adapter = object : BaseQuickAdapter<LanguageModel, BaseViewHolder>(
            R.layout.adapter_switch_language_item, languageModelList) {
                    override fun convert(holder: BaseViewHolder, item: LanguageModel) {
                        holder.setText(R.id.tvLanguage, item.fullLanguage)
                        val ivSelect = holder.getView<ImageView>(R.id.ivSelected)
                        val relativeLayout = holder.getView<RelativeLayout>(R.id.relativeLayout)
                        // Rows are recycled, so both branches set the check icon and the
                        // background, and no style from an earlier item is left over.
                        if (item.isSelect) {
                            ivSelect.visible()
                            relativeLayout.setBackgroundColor(
                                ContextCompat.getColor(
                                    MyApplication.context,
                                    R.color.tag_color
                                )
                            )
                        } else {
                            ivSelect.gone()
                            relativeLayout.setBackgroundColor(
                                ContextCompat.getColor(
                                    MyApplication.context,
                                    R.color.color_main
                                )
                            )
                        }
                    }
        }
        // The group key is the first character of each full name. Consecutive rows with the same
        // key share one sticky header, and a position outside the list returns null.
        val decoration = StickyDecoration.Builder.init { position ->
            if (checkIndexLegal(position, languageModelList)) {
                languageModelList[position].fullLanguage.first().toString()
            } else {
                null
            }
        }.setGroupBackground(
            ContextCompat.getColor(
                MyApplication.context,
                R.color.white_40alpha_white
            )
        ).setGroupTextColor(ContextCompat.getColor(MyApplication.context, R.color.black))
            .setDivideHeight(1).setGroupHeight(30.dp2Px())
            .setDivideColor(ContextCompat.getColor(MyApplication.context, R.color.white_70alpha))
            .setTextSideMargin(20.dp2Px()).build()
        // The layout manager is set here because the side bar handler casts it to
        // LinearLayoutManager.
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.addItemDecoration(decoration)
        binding.recyclerView.adapter = adapter

    }

    override fun initView() {
    }

    companion object {
        /**
         * Sets language on the new instance before returning it, so the dialog knows which entry
         * to leave out.
         */
        fun newInstance(language: String): ChooseLanguageDialog {
            val dialog = ChooseLanguageDialog()
            dialog.language = language
            return dialog
        }
    }
}
