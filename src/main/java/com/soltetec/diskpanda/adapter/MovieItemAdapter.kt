/*
 * Binds RecentMovieItem rows into the adapter_movie_item layout of a BaseQuickAdapter. Each row
 * takes its details from the first entry of file_list. The poster comes from the item itself,
 * while the duration, quality and watch progress come from that first file. When file_list is null
 * or empty, convert binds nothing.
 */
package com.soltetec.diskpanda.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.RecentMovieItem
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible

class MovieItemAdapter(list: ArrayList<RecentMovieItem>) :
    BaseQuickAdapter<RecentMovieItem, BaseViewHolder>(
        R.layout.adapter_movie_item, data = list
    ) {


    override fun convert(holder: BaseViewHolder, item: RecentMovieItem) {

        val firstItem = item.file_list?.firstOrNull()

        if (firstItem != null) {
            // The placeholder colour follows night mode, using action_bg_color in the dark theme
            // and action_bg_color_white otherwise.
            GlideUtils.load(
                context, item.poster,
                holder.getView(R.id.ivPoster),
                if (SettingManager.isNightMode()) R.color.action_bg_color else R.color.action_bg_color_white
            )

            val viewHolder = holder.getView<View>(R.id.viewHolder)

            val flDurationQuality = holder.getView<FrameLayout>(R.id.flDurationQuality)
            val llProgress = holder.getView<LinearLayout>(R.id.llProgress)
            val ivProgress = holder.getView<ImageView>(R.id.ivProgress)
            val tvProgress = holder.getView<TextView>(R.id.tvProgress)
            val tvDuration = holder.getView<TextView>(R.id.tvDuration)
            val tvVideoQuality = holder.getView<TextView>(R.id.tvVideoQuality)
            // A runtime of 0 hides the whole duration and quality frame. Otherwise runtime is
            // multiplied by 1000 for stringForTime, and the quality label shows only when it is
            // non-blank.
            if (firstItem.runtime != 0L) {
                flDurationQuality.visible()

                tvDuration.text = TimeUtils.stringForTime(firstItem.runtime * 1000)

                if (firstItem.quality.isNullOrBlank()) {
                    tvVideoQuality.gone()
                } else {
                    tvVideoQuality.text = firstItem.quality
                    tvVideoQuality.visible()
                }
            } else {
                flDurationQuality.gone()
            }

            // A missing progress, a zero runtime and a "0" percentage each hide llProgress and
            // viewHolder together. Both appear only when calPercent returns a non-zero percentage,
            // which differs from FileItemAdapter, where "0" is shown as 1%.
            val progress = firstItem.video_progress
            if (progress == null) {
                llProgress.gone()
                viewHolder.gone()
            } else {
                if (progress.runtime == 0) {
                    llProgress.gone()
                    viewHolder.gone()
                } else {
                    val progressStr = TimeUtils.calPercent(progress.seconds, progress.runtime)
                    if (progressStr != "0") {
                        llProgress.visible()
                        viewHolder.visible()
                        tvProgress.text = "$progressStr%"
                        ivProgress.setImageResource(R.mipmap.ic_status_pause)
                    } else {
                        llProgress.gone()
                        viewHolder.gone()
                    }
                }
            }
        }
    }


}
