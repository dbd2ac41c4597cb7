/*
 * Presents a selectable list of subtitles in a dialog fragment, with one row highlighted, and
 * reports the chosen subtitle to a LastSubtitleSelectListener. setSubtitle must be called before
 * the view is created, because onViewCreated builds the adapter from the stored list and starting
 * position. Tapping a row moves the highlight, OK passes the highlighted subtitle to the listener,
 * and Cancel just closes. onDestroy always sends onDismiss to the listener, whichever way the
 * fragment closes.
 */
package com.bradetro.videoplayer.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltezo.subtitle.model.Subtitle
import com.bradetro.videoplayer.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LastSaidSubtitleFragment:BaseRightDialogFragment() {

    private var subtitles: ArrayList<Subtitle>  = arrayListOf()
    private var listener : LastSubtitleSelectListener? =null
    /**
     * Index of the highlighted row; it starts as currPos, follows taps, and is read by OK.
     */
    var lastSelectPos= 0
    private var currSelectPos= 0
    /**
     * The list is kept by reference, not copied, and becomes the adapter's data.
     */
    fun setSubtitle(subtitle:ArrayList<Subtitle>,currPos:Int,listener : LastSubtitleSelectListener){
        this.subtitles = subtitle
        this.lastSelectPos = currPos
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.fragment_last_said_subtitle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val baseQuickAdapter = object : BaseQuickAdapter<Subtitle, BaseViewHolder>(R.layout.adapter_subtile_item, subtitles) {
            override fun convert(helper: BaseViewHolder, item: Subtitle) {
                val textView = helper.getView<TextView>(R.id.textView)
                // Rows other than lastSelectPos are reset to transparent, so a recycled holder
                // does not keep an old highlight.
                if(helper.adapterPosition == lastSelectPos){
                    textView.setBackgroundResource(R.drawable.subtitle_selected_bg)
                }else{
                    textView.setBackgroundColor(Color.TRANSPARENT)
                }
                // Subtitle content is parsed as HTML, so any markup it contains shows as styled
                // text.
                textView.setText(Html.fromHtml(item.content))

            }
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = baseQuickAdapter
        // Opens scrolled to the highlighted row.
        recyclerView .scrollToPosition(lastSelectPos)
        baseQuickAdapter.setOnItemClickListener { _, _, i ->
            if(i == lastSelectPos)
                return@setOnItemClickListener
            currSelectPos =i
            // Both the new row and the old row are rebound. For example, with row 2 highlighted,
            // tapping row 5 notifies rows 5 and 2, then sets lastSelectPos to 5, so the later
            // rebind highlights only row 5.
            baseQuickAdapter.notifyItemChanged(i)
            baseQuickAdapter.notifyItemChanged(lastSelectPos)
            lastSelectPos = i
        }
        disableAnimator(recyclerView)

        view.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            listener?.apply {
                // Sends the highlighted subtitle, not necessarily the one passed in as currPos.
                val subtitle = subtitles[lastSelectPos]
                subtitleSelected(subtitle )
            }
            dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        listener?.onDismiss()
    }
    private fun disableAnimator(recyclerView: RecyclerView){
        var itemAnimator = recyclerView.itemAnimator
        // Change animations are turned off, so the highlight switches without a crossfade between
        // rows.
        if(itemAnimator is DefaultItemAnimator){
            itemAnimator.supportsChangeAnimations = false
        }
    }

    interface LastSubtitleSelectListener{
        fun subtitleSelected(subtitle:Subtitle)
        fun onDismiss()
    }
}
