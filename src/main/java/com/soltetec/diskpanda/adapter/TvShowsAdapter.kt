/*
 * Renders one episode card: thumbnail, season and episode label, show name, and optional blocks
 * for duration, quality and watch progress. On every bind, each block is shown or hidden
 * explicitly from the item's fields, so a recycled card does not keep the previous episode's
 * blocks.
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
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.format2
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible

class TvShowsAdapter(list: ArrayList<FilePreviewModel>) :
    BaseQuickAdapter<FilePreviewModel, BaseViewHolder>(R.layout.adapter_tv_shows_item, list) {
    override fun convert(holder: BaseViewHolder, item: FilePreviewModel) {
        GlideUtils.load(
            context,
            item.thumb,
            holder.getView<ImageView>(R.id.ivPoster),
            if (SettingManager.isNightMode()) R.color.action_bg_color else R.color.action_bg_color_white
        )

        val viewLine = holder.getView<View>(R.id.viewHolder)
        val flDurationQuality = holder.getView<FrameLayout>(R.id.flDurationQuality)
        val llProgress = holder.getView<LinearLayout>(R.id.llProgress)
        val ivProgress = holder.getView<ImageView>(R.id.ivProgress)
        val tvProgress = holder.getView<TextView>(R.id.tvProgress)
        val tvDuration = holder.getView<TextView>(R.id.tvDuration)
        val tvTime = holder.getView<TextView>(R.id.tvTime)
        val tvVideoQuality = holder.getView<TextView>(R.id.tvVideoQuality)

        // The label is built as S, season, space, E, episode, space, title, with both numbers
        // passed through format2.
        holder.setText(R.id.tvSeasonEpisode,"S${format2(item.season)} E${format2(item.episode)} ${item.episode_title}")
        holder.setText(R.id.tvTvName,item.videoName)
        if (item.runtime != 0L) {
            visible(flDurationQuality)
            // runtime is scaled by 1000 before formatting, for example 2700 becomes 2700000.
            tvDuration.text = TimeUtils.stringForTime(item.runtime * 1000)

            // The quality text appears only inside the duration block, and a null or blank quality
            // hides it.
            if (!item.quality.isNullOrBlank()) {
                tvVideoQuality.text = item.quality
                visible(tvVideoQuality)
            } else {
                gone(tvVideoQuality)
            }
        } else {
            gone(flDurationQuality)
        }

        // Without a progress record, the watch time, progress badge and divider line are all
        // hidden.
        if (item.video_progress == null) {
            gone(llProgress)
            gone(viewLine)
            gone(tvTime)
        } else {
            visible(tvTime)
            tvTime.text = TimeUtils.formatTime3(item.video_progress.last_time * 1000)
            // A zero runtime is handled here, so calPercent is never called with a zero total.
            if (item.video_progress.runtime == 0) {
                gone(llProgress)
                gone(viewLine)
            } else {
                val progress = TimeUtils.calPercent(item.video_progress.seconds, item.video_progress.runtime)
                // The result is compared as text. Only the exact string "0" hides the badge; any
                // other result is shown with a % suffix next to the pause icon.
                if (progress != "0") {
                    visible(llProgress)
                    visible(viewLine)
                    tvProgress.text = progress + "%"
                    ivProgress.setImageResource(R.mipmap.ic_status_pause)
                } else {
                    gone(llProgress)
                    gone(viewLine)
                }
            }
        }
    }
}
