/*
 * Fills one row of the offline download list in MusicPlayDialogFragment with the file name, a
 * thumbnail that falls back to the music icon, a hidden artist line and a playing marker. The
 * marker state is read from CurrOfflineMusicLiveData only at bind time, so the row must be rebound
 * when that value changes.
 */
package com.soltetec.diskpanda.view.dialog

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.livedata.CurrOfflineMusicLiveData
import com.soltetec.diskpanda.model.download.DownloadFile
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible

class DownloadItemBinder(private val fragment: MusicPlayDialogFragment) :
    (BaseViewHolder, DownloadFile) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: DownloadFile) {
        val tvName = holder.getView<TextView>(com.topspeed.febbox.R.id.tvName)
        val tvActor = holder.getView<TextView>(R.id.tvActor)
        val ivPoster = holder.getView<ImageView>(com.topspeed.febbox.R.id.ivPoster)
        tvName.text = item.fileName
        tvActor.gone()
        GlideUtils.load(fragment.context, item.thumb, ivPoster, R.mipmap.ic_music)

        val flHolder = holder.getView<FrameLayout>(R.id.flHolder)
        val ivPlaying = holder.getView<ImageView>(R.id.ivPlaying)
        // A null or blank current local path means no offline track is playing, so every row hides
        // the marker.
        if (CurrOfflineMusicLiveData.get().value?.localPath.isNullOrBlank()) {
            flHolder.gone()
        } else {
            // Both the path and the file name must match, so two entries that share a path but
            // have different names stay unmarked.
            if (item.localPath == CurrOfflineMusicLiveData.get().value?.localPath &&
                item.fileName == CurrOfflineMusicLiveData.get().value?.fileName
            ) {
                flHolder.visible()
                GlideUtils.load(fragment.context, R.mipmap.ic_music_playing, ivPlaying)
            } else {
                flHolder.gone()
            }
        }
    }
}
