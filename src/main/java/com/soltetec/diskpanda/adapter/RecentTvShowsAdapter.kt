/*
 * Lists recent TV shows as rows that pair a poster with a nested horizontal list of that show's
 * episode files. Each bind builds a fresh inner TvShowsAdapter from the item's file_list and gives
 * it the listener stored by setOnItemClick. That setter must therefore run before rows bind for
 * episode clicks to reach it.
 */
package com.soltetec.diskpanda.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.RecentMovieItem
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.LinearItemDecoration
import com.soltetec.diskpanda.utils.SettingManager

class RecentTvShowsAdapter(list: ArrayList<RecentMovieItem>) :
        BaseQuickAdapter<RecentMovieItem, BaseViewHolder>(R.layout.adapter_recent_tv_shows, list) {

    /**
     * Handed to every inner TvShowsAdapter. It stays null until setOnItemClick is called, and rows
     * bound before then keep a null listener until they are bound again.
     */
    private var listener: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: RecentMovieItem) {
        GlideUtils.load(
                context,
                item.poster,
                holder.getView<ImageView>(R.id.ivTvPoster),
                if (SettingManager.isNightMode()) R.color.action_bg_color else R.color.action_bg_color_white
        )

        val recyclerView = holder.getView<RecyclerView>(R.id.rvTvShows)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.setBackgroundResource(if (SettingManager.isNightMode()) R.drawable.recent_tv_bg_shape else R.drawable.recent_tv_bg_shape_white)

        // the tag marks that the item decoration was already added to this recycled view
        if (recyclerView.tag == null) {
            // Without the tag guard, each rebind of a recycled row would stack one more decoration
            // onto the same RecyclerView and widen the gaps each time.
            recyclerView.addItemDecoration(LinearItemDecoration(0, 8, false))
            recyclerView.tag = "added"
        }
        // A null file_list becomes an empty list, so the inner strip shows nothing instead of
        // failing.
        val tvShowsAdapter = TvShowsAdapter(item.file_list ?: arrayListOf<FilePreviewModel>())
        tvShowsAdapter.setOnItemClickListener(listener)
        recyclerView.adapter = tvShowsAdapter
    }

    fun setOnItemClick(listener: OnItemClickListener) {
        this.listener = listener
    }
}
