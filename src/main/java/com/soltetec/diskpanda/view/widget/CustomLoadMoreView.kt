/*
 * Supplies the library's four footer states from the library's own load-more layout, each found by
 * its view id. Only the end state differs: its first child TextView shows noMoreText.
 */
package com.soltetec.diskpanda.view.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R

/**
 * The adapter library's load-more footer with its own end-of-list text, e.g. "No more audio".
 */
class CustomLoadMoreView(private val noMoreText: String) : BaseLoadMoreView() {

    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.brvah_quick_view_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View =
        holder.getView(R.id.load_more_loading_view)

    override fun getLoadComplete(holder: BaseViewHolder): View =
        holder.getView(R.id.load_more_load_complete_view)

    override fun getLoadEndView(holder: BaseViewHolder): View {
        val endView = holder.getView<ViewGroup>(R.id.load_more_load_end_view)
        (endView.getChildAt(0) as? TextView)?.text = noMoreText
        return endView
    }

    override fun getLoadFailView(holder: BaseViewHolder): View =
        holder.getView(R.id.load_more_load_fail_view)
}
