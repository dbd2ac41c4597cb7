/*
 * Builds an audio-track picker for ExoPlayer sources. newInstance turns each ExoAudioTrackInfo
 * into an AudioTrack, then stores these tracks in the arguments along with the online tracks, the
 * group index and the external audio URL. initSelectItem marks the current track either by group
 * index or by URL. Clicks and delay requests go to the listener set through setListener, and they
 * are dropped while none is set.
 */
package com.bradetro.videoplayer.fragment

import android.os.Bundle
import android.view.View
import com.bradetro.videoplayer.listener.ExoAudioTrackListener
import com.bradetro.videoplayer.model.AudioTrack
import com.bradetro.videoplayer.model.AudioTrackItem
import com.bradetro.videoplayer.model.ExoAudioTrackInfo
import com.bradetro.videoplayer.model.OnlineAudioTrack
import com.google.android.exoplayer2.Format

class ExoAudioTrackFragment : BaseAudioTrackFragment() {
    private var listener: ExoAudioTrackListener? = null

    companion object {
        fun newInstance(
            onlineTracks: ArrayList<OnlineAudioTrack>,
            tracks: ArrayList<ExoAudioTrackInfo>,
            groupIndex: Int,
            audioUrl: String?
        ): ExoAudioTrackFragment {
            val f = ExoAudioTrackFragment()
            val bundle = Bundle()
            val array = ArrayList<AudioTrack>()
            for (track in tracks) {
                val item = AudioTrack()
                // The track's format is a Bundle decoded back into a Format. The !! throws if a
                // track has none. The channel count is stored as text.
                val f = Format.CREATOR.fromBundle(track.format!!)
                item.language = f.language
                item.channel = f.channelCount.toString()
                item.exoAudioTrackInfo = track
                array.add(item)
            }
            bundle.putParcelableArrayList("onlineTracks", onlineTracks)
            bundle.putParcelableArrayList("data", array)
            bundle.putInt("groupIndex", groupIndex)
            bundle.putString("audioUrl", audioUrl)
            f.arguments = bundle
            return f
        }
    }

    fun setListener(listener: ExoAudioTrackListener) {
        this.listener = listener
    }

    override fun showAudioDelay() {
        listener?.showAudioDelayAdjust()
    }

    override fun itemClick(item: AudioTrack) {
        listener?.audioTrackSelect(item)
    }

    override fun initSelectItem(audioTracks: ArrayList<AudioTrackItem>) {
        val audioUrl = arguments?.getString("audioUrl")
        var groupIndex = arguments?.getInt("groupIndex",0)
        // With no external URL, the selection comes from the group index, which defaults to 0 when
        // missing. A value of -1 marks the first track of the first item instead, and both
        // positions are set to 0.
        if (audioUrl.isNullOrBlank()) {
            if (groupIndex != -1) {
                for (audioTrackItem in audioTracks) {
                    // Only the item named "Internal Audio Tracks" is searched. The first track
                    // whose group index matches is marked, and its position goes into
                    // lastTrackPos.
                    if (audioTrackItem.name != "Internal Audio Tracks") continue
                    for ((j, track) in audioTrackItem.list?.withIndex() ?: continue) {
                        if (track.exoAudioTrackInfo?.groupIndex == groupIndex) {
                            track.select = true
                            lastTrackPos = j
                            break
                        }
                    }
                }
            } else {
                audioTracks.firstOrNull()?.list?.firstOrNull()?.select = true
                lastPos = 0
                lastTrackPos = 0
            }
        } else {
            // A URL shows the delay row and marks every track whose external URL or online
            // download URL equals it. When several tracks match, the last one sets lastPos and
            // lastTrackPos.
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
    }
}
