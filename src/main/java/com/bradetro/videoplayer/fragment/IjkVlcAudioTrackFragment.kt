/*
 * Builds an audio-track picker for IJK or VLC playback. The IJK overload of newInstance keeps only
 * audio-type tracks and copies their bitrate, channel, codec and language. The VLC overload keeps
 * only track ids and sets the "vlc" flag. initSelectItem marks the current track by id or by URL.
 * For VLC it also fills in track details from the current media and drops tracks it cannot find
 * there. Clicks go to the listener and decide whether the delay row is shown.
 */
package com.bradetro.videoplayer.fragment

import android.os.Bundle
import android.view.View
import com.bradetro.videoplayer.VideoPlayerInstance
import com.bradetro.videoplayer.listener.IjkVlcAudioTrackListener
import com.bradetro.videoplayer.model.AudioTrack
import com.bradetro.videoplayer.model.AudioTrackItem
import com.bradetro.videoplayer.model.OnlineAudioTrack
import com.bradetro.videoplayer.player.VlcPlayerInstance
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IMedia
import tv.danmaku.ijk.media.player.misc.ITrackInfo
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo

class IjkVlcAudioTrackFragment : BaseAudioTrackFragment() {
    private var listener: IjkVlcAudioTrackListener? = null

    companion object {
        fun newInstance(
            onlineTracks: ArrayList<OnlineAudioTrack>,
            tracks: Array<IjkTrackInfo>?,
            currId: Int,
            audioUrl: String?
        ): IjkVlcAudioTrackFragment {
            val f = IjkVlcAudioTrackFragment()
            val bundle = Bundle()
            val array = ArrayList<AudioTrack>()
            // The id is the position in the full array, counting non-audio tracks, so ids can skip
            // numbers. For example, with video at 0 and audio at 1 and 2, the items get ids 1 and
            // 2.
            tracks?.withIndex()?.forEach { (i, track) ->
                if (track.trackType == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    val item = AudioTrack()
                    val f = track.format
                    if (f is IjkMediaFormat) {
                        // Integer division by 1000, so 128000 becomes 128.
                        item.bitstream = f.getInteger("bitrate") / 1000
                        item.channel = (f.getInteger("channel_layout") - 1).toString()
                        item.format = f.getString("codec_name")
                        item.language = f.getString("language")
                    }
                    item.id = i
                    array.add(item)
                }
            }
            bundle.putParcelableArrayList("onlineTracks", onlineTracks)
            bundle.putParcelableArrayList("data", array)
            bundle.putInt("currId", currId)
            bundle.putString("audioUrl", audioUrl)
            f.arguments = bundle
            return f
        }

        fun newInstance(
            onlineTracks: ArrayList<OnlineAudioTrack>,
            tracks: ArrayList<MediaPlayer.TrackDescription>,
            currId: Int,
            audioUrl: String?
        ): IjkVlcAudioTrackFragment {
            val f = IjkVlcAudioTrackFragment()
            val bundle = Bundle()
            val array = ArrayList<AudioTrack>()
            tracks.forEach { track ->
                if (track.id != -1) {
                    val item = AudioTrack()
                    item.id = track.id
                    array.add(item)
                }
            }
            bundle.putParcelableArrayList("onlineTracks", onlineTracks)
            bundle.putParcelableArrayList("data", array)
            bundle.putInt("currId", currId)
            bundle.putString("audioUrl", audioUrl)
            bundle.putBoolean("vlc", true)
            f.arguments = bundle
            return f
        }
    }

    fun setListener(listener: IjkVlcAudioTrackListener) {
        this.listener = listener
    }

    override fun showAudioDelay() {
        listener?.showAudioDelayAdjust()
    }

    override fun itemClick(item: AudioTrack) {
        listener?.audioTrackSelect(item)
        // VLC playback always shows the delay row. Otherwise only a track with external audio
        // shows it.
        if (arguments?.getBoolean("vlc", false) == true)
            llAudioDelay.visibility = View.VISIBLE
        else if (item.externalAudio != null)
            llAudioDelay.visibility = View.VISIBLE
        else
            llAudioDelay.visibility = View.GONE
    }

    override fun initSelectItem(audioTracks: ArrayList<AudioTrackItem>) {
        val currId = arguments?.getInt("currId") ?: 0
        val audioUrl = arguments?.getString("audioUrl")
        // Without a URL, every track whose id equals currId is marked, and the last match sets
        // lastPos and lastTrackPos.
        if (audioUrl.isNullOrBlank()) {
            for ((i, audioTrackItem) in audioTracks.withIndex()) {
                for ((j, track) in audioTrackItem.list?.withIndex() ?: continue) {
                    if (track.id == currId) {
                        lastTrackPos = j
                        lastPos = i
                        track.select = true
                    }
                }
            }
        } else {
            llAudioDelay.visibility = View.VISIBLE
            for ((i, audioTrackItem) in audioTracks.withIndex()) {
                for ((j, track) in audioTrackItem.list?.withIndex() ?: continue) {
                    if (track.externalAudio?.url == audioUrl) {
                        lastTrackPos = j
                        lastPos = i
                        track.select = true
                    }
                    if (track.onlineAudioTrack?.download_url == audioUrl) {
                        lastTrackPos = j
                        lastPos = i
                        track.select = true
                    }
                }
            }
        }
        // This runs after either branch, so for VLC the delay row is visible even when there is no
        // URL.
        if (arguments?.getBoolean("vlc", false) == true) {
            llAudioDelay.visibility = View.VISIBLE
            for (audioTrackItem in audioTracks.withIndex()) {
                if (audioTrackItem.value.name == "Internal Audio Tracks") {
                    // Walks backwards so that removeAt(i) does not shift the indices still to be
                    // visited.
                    for (i in (audioTrackItem.value.list?.size ?: 0) - 1 downTo 0) {
                        val audioTrack = audioTrackItem.value.list?.get(i)
                        if (audioTrack != null) {
                            // i + 1 is only the first index tried in the media. getAudioTrackInfo
                            // falls back to a scan by id.
                            val audioTrackInfo = getAudioTrackInfo(i + 1, audioTrack.id)
                            if (audioTrackInfo != null) {
                                // A bitrate of 0 stays 0. Any other value is divided by 1000, so
                                // 192000 becomes 192.
                                if (audioTrackInfo.bitrate == 0)
                                    audioTrack.bitstream = 0
                                else
                                    audioTrack.bitstream = audioTrackInfo.bitrate / 1000
                                audioTrack.channel = audioTrackInfo.channels.toString()
                                audioTrack.language = audioTrackInfo.language
                                audioTrack.format = audioTrackInfo.originalCodec
                            } else {
                                // A track the current media does not report is removed from the
                                // list.
                                audioTrackItem.value.list?.removeAt(i)
                            }
                        }
                    }
                }
            }
        }
    }

    // Tries the track at the given index first, then searches all tracks for the id
    private fun getAudioTrackInfo(index: Int, id: Int): IMedia.AudioTrack? {
        // Reads the media of the shared VLC player, so the player must already hold the media. The
        // result is null if the media is not a Media or no audio track has the id.
        VlcPlayerInstance.getInstance(VideoPlayerInstance.getContext()).mediaPlayer.media.let {
            if (it is Media) {
                var track = it.getTrack(index)
                if (track is IMedia.AudioTrack && track.id == id) {
                    return track
                }
                // The scan covers every index from 0 until trackCount, including the one already
                // tried.
                for (i in 0 until it.trackCount) {
                    track = it.getTrack(i)
                    if (track is IMedia.AudioTrack && track.id == id) {
                        return track
                    }
                }
            }
        }
        return null
    }
}
