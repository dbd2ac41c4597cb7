/*
 * Fills one episode row of ImdbBindTvFragment's list. An episode without files shows a bind panel
 * with the episode poster. An episode with files gets a nested list built from FileAdapter. In
 * that list, a tap on the ivInfo child opens FileDetailActivity and a tap on the row starts
 * VideoPlayActivity. Each bind creates a new adapter and new listeners, so a recycled holder keeps
 * nothing from its earlier episode.
 */
package com.soltetec.diskpanda.view.fragment.detail

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.BindEpisode
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.FileDetailActivity
import com.soltetec.diskpanda.view.videoplayer.VideoPlayActivity

class BindEpisodeViewBinder(
    private val fragment: ImdbBindTvFragment
) : (BaseViewHolder, BindEpisode) -> Unit {

    override fun invoke(helper: BaseViewHolder, item: BindEpisode) {
        val constraintAll = helper.getView<ConstraintLayout>(R.id.constraint)
        // Episode number, a dot, then the title; episode 3 titled Pilot shows as "3.Pilot".
        helper.setText(com.topspeed.febbox.R.id.tvName, "${item.episode}.${item.title}")
        helper.setText(com.topspeed.febbox.R.id.tvDesc, item.description)
        helper.setText(com.topspeed.febbox.R.id.tvTime, item.release_date)
        val recyclerView = helper.getView<RecyclerView>(com.topspeed.febbox.R.id.recyclerView)
        val clBind = helper.getView<ConstraintLayout>(R.id.clBind)
        // Null and empty file_list are treated the same. Each branch hides the other view, so a
        // recycled holder never shows both.
        if (item.file_list.isNullOrEmpty()) {
            recyclerView.gone()
            clBind.visible()
            GlideUtils.load(fragment.context, item.poster, helper.getView<ImageView>(R.id.ivFileThumb))
        } else {
            clBind.gone()
            recyclerView.visible()
            recyclerView.layoutManager = LinearLayoutManager(fragment.context)
            // Nested scrolling is turned off for the inner list, leaving scrolling to the outer
            // list.
            recyclerView.isNestedScrollingEnabled = false
            val adapter =
                ImdbBindTvFragment.FileAdapter(item.file_list ?: arrayListOf(), item.rating)
            adapter.addChildClickViewIds(R.id.ivInfo)
            adapter.setOnItemChildClickListener { _, _, position ->
                val file = adapter.getItem(position)
                FileDetailActivity.start(
                    fragment.context,
                    file,
                    file.share_fid,
                    file.from_uid,
                    file.read_only
                )
            }
            // Playback passes false where the detail screen passes file.read_only, and it adds the
            // episode's imdb_id.
            adapter.setOnItemClickListener { _, _, position ->
                val file = adapter.getItem(position)
                VideoPlayActivity.start(
                    fragment.context,
                    file,
                    file.share_fid,
                    file.from_uid,
                    false,
                    item.imdb_id
                )
            }
            recyclerView.adapter = adapter
        }
    }
}
