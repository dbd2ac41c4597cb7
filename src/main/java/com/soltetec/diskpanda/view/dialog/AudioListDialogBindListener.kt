/*
 * Serves as the audio list adapter's convert function. It is a function object taking the holder
 * and the item, and it uses the dialog fragment's context for image loading. The playing marker is
 * read from CurrMusicLiveData at bind time, so a row's marker changes only when that row is bound
 * again.
 */
package com.soltetec.diskpanda.view.dialog

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.livedata.CurrMusicLiveData
import com.soltetec.diskpanda.model.AudioItem
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible

/**
 * Binds one row of an audio list: cover, name, artist, size and duration, and the playing marker
 * on the row whose oss_fid is the music now playing.
 */
class AudioListDialogBindListener(private val fragment: AudioListDialog) :
    (BaseViewHolder, AudioItem) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: AudioItem) {
        GlideUtils.load(fragment.context, item.thumb, holder.getView<ImageView>(R.id.ivPoster), R.mipmap.ic_music)
        holder.setText(R.id.tvName, item.file_name)
        val tvArtist = holder.getView<TextView>(R.id.tvFileName)
        // A null or blank artist hides the line and any other artist shows it. Both branches set
        // visibility because holders are reused between items.
        if (item.artist.isNullOrBlank()) {
            tvArtist.gone()
        } else {
            tvArtist.visible()
            tvArtist.text = item.artist
        }
        holder.setText(R.id.tvSize, FileUtils.byte2FitMemorySize(item.file_size))
        // runtime is in seconds; a zero runtime leaves the duration empty.
        holder.setText(
            R.id.tvDuration,
            if (item.runtime > 0) TimeUtils.stringForTime(item.runtime * 1000L) else ""
        )
        val currOssFid = CurrMusicLiveData.get().value?.oss_fid
        val ivPlaying = holder.getView<ImageView>(R.id.ivPlaying)
        // A blank current fid never matches. Without this check, when nothing is playing, every
        // row with a blank oss_fid would compare equal and show the marker.
        if (!currOssFid.isNullOrBlank() && currOssFid == item.oss_fid) {
            ivPlaying.visible()
        } else {
            ivPlaying.gone()
        }
    }
}
