/*
 * Binds one cloud music row in MusicPlayDialogFragment. The file name is always shown, the tag
 * title and artist only when present, and the thumbnail falls back to the music icon. The row also
 * gets a playing marker. Whether the marker shows is decided by comparing oss_fid with the track
 * in CurrMusicLiveData when the row is bound.
 */
package com.soltetec.diskpanda.view.dialog

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.livedata.CurrMusicLiveData
import com.soltetec.diskpanda.model.MusicFile
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible

class MusicItemBinder(private val fragment: MusicPlayDialogFragment) :
    (BaseViewHolder, MusicFile) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: MusicFile) {
        val tvName = holder.getView<TextView>(com.topspeed.febbox.R.id.tvName)
        val tvFileName = holder.getView<TextView>(com.topspeed.febbox.R.id.tvFileName)
        val tvActor = holder.getView<TextView>(R.id.tvActor)
        val ivPoster = holder.getView<ImageView>(com.topspeed.febbox.R.id.ivPoster)
        tvFileName.text = item.file_name
        // Title and artist each collapse when null or blank, so a file with no tags shows only its
        // file name.
        if (item.tags?.title.isNullOrBlank()) {
            tvName.gone()
        } else {
            tvName.visible()
            tvName.text = item.tags?.title
        }

        if (item.tags?.artist.isNullOrBlank()) {
            tvActor.gone()
        } else {
            tvActor.visible()
            tvActor.text = item.tags?.artist
        }
        GlideUtils.load(fragment.context, item.thumb, ivPoster, R.mipmap.ic_music)

        val flHolder = holder.getView<FrameLayout>(R.id.flHolder)
        val ivPlaying = holder.getView<ImageView>(R.id.ivPlaying)
        // With no current oss_fid nothing counts as playing and no row is marked; otherwise only
        // the row with an equal oss_fid shows the marker.
        if (CurrMusicLiveData.get().value?.oss_fid.isNullOrBlank()) {
            flHolder.gone()
        } else {
            if (item.oss_fid == CurrMusicLiveData.get().value?.oss_fid) {
                flHolder.visible()
                GlideUtils.load(fragment.context, R.mipmap.ic_music_playing, ivPlaying)
            } else {
                flHolder.gone()
            }
        }
    }
}
