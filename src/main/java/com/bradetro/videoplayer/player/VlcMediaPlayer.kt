/*
 * Adapts the shared VlcPlayer to ijk's IMediaPlayer for GSY and adds VLC-only controls for scale,
 * audio delay and audio tracks. Calls on libVLC's MediaPlayer go through active, which is false
 * after release or while the shared player is not available. In that case they do nothing or
 * return defaults; start, stop and pause check only released. release detaches this instance from
 * the shared player so another VlcMediaPlayer can take it over.
 */
package com.bradetro.videoplayer.player

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.bradetro.videoplayer.PlayListener
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IMedia
import org.videolan.libvlc.util.VLCVideoLayout
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.misc.ITrackInfo

/**
 * The VLC engine behind the ijk player interface, playing through the shared VlcPlayer. Nothing
 * plays until setVlcVideoLayout gives it a layout to show the video in; playback then starts at
 * needSeekTime ms and its events go to the PlayListener.
 */
class VlcMediaPlayer(
    context: Context,
    private val url: String?,
    private val needSeekTime: Long
) : IMediaPlayer {

    private val vlcPlayer: VlcPlayer = VlcPlayerInstance.getInstance(context)
    private var playListener: PlayListener? = null
    private var released = false
    /**
     * Audio delay in ms, as set through setAudioDelay.
     */
    private var audioDelayMs = 0L

    private val active: Boolean
        get() = !released && vlcPlayer.isAvailable

    fun setVlcVideoLayout(playListener: PlayListener, vlcVideoLayout: VLCVideoLayout?, activity: Activity?) {
        // The listener this instance registered earlier is removed first, so repeat calls leave
        // only the newest one registered.
        this.playListener?.let { vlcPlayer.unRegisterListener(it) }
        this.playListener = playListener
        vlcPlayer.registerListener(playListener)
        // Without both a layout and an activity no view is attached, but the source is still set.
        if (vlcVideoLayout != null && activity != null) {
            vlcPlayer.attachView(vlcVideoLayout, activity)
        }
        vlcPlayer.setDataSource(url, needSeekTime)
        // A delay set before this point is applied now, after the media is set.
        if (audioDelayMs != 0L && active) {
            vlcPlayer.mediaPlayer.setAudioDelay(audioDelayMs * 1000)
        }
    }

    /**
     * Applies a GSYVideoType show type (as set in the player settings) to the picture.
     */
    fun setScaleType(type: Int) {
        if (!active) return
        // Any other GSY type, the default included, falls back to best fit.
        val scale = when (type) {
            GSYVideoType.SCREEN_TYPE_16_9 -> MediaPlayer.ScaleType.SURFACE_16_9
            GSYVideoType.SCREEN_TYPE_4_3 -> MediaPlayer.ScaleType.SURFACE_4_3
            GSYVideoType.SCREEN_TYPE_FULL -> MediaPlayer.ScaleType.SURFACE_FILL
            GSYVideoType.SCREEN_MATCH_FULL -> MediaPlayer.ScaleType.SURFACE_FIT_SCREEN
            else -> MediaPlayer.ScaleType.SURFACE_BEST_FIT
        }
        vlcPlayer.mediaPlayer.videoScale = scale
    }

    /**
     * Moves the audio by delta ms against the picture (positive: later).
     */
    fun setAudioDelay(delta: Long) {
        // Deltas add up: +200 then -50 leaves 150 ms, sent as 150000 µs.
        audioDelayMs += delta
        if (active) {
            // libVLC takes microseconds.
            vlcPlayer.mediaPlayer.setAudioDelay(audioDelayMs * 1000)
        }
    }

    /**
     * Total audio delay in ms.
     */
    val audioDelay: Long
        get() = audioDelayMs

    /**
     * The audio tracks libVLC lists, the "disable" entry (id -1) included.
     */
    val audioTrackInfo: ArrayList<MediaPlayer.TrackDescription>
        get() {
            val list = ArrayList<MediaPlayer.TrackDescription>()
            if (active) {
                // A null list from libVLC gives an empty list.
                vlcPlayer.mediaPlayer.audioTracks?.let { list.addAll(it) }
            }
            return list
        }

    /**
     * Id of the audio track playing, -1 when none.
     */
    val currAudioTrack: Int
        get() = if (active) vlcPlayer.mediaPlayer.audioTrack else -1

    /**
     * Takes an id as listed in audioTrackInfo, -1 included.
     */
    fun setAudioTrack(id: Int) {
        if (active) vlcPlayer.mediaPlayer.setAudioTrack(id)
    }

    /**
     * Adds an external audio file or URL and switches to it.
     */
    fun addAudioTack(url: String?) {
        // Null or blank urls are ignored.
        if (!active || url.isNullOrBlank()) return
        vlcPlayer.mediaPlayer.addSlave(IMedia.Slave.Type.Audio, Uri.parse(url), true)
    }

    override fun start() {
        if (!released) vlcPlayer.start()
    }

    override fun stop() {
        if (!released) vlcPlayer.stop()
    }

    override fun pause() {
        if (!released) vlcPlayer.pause()
    }

    /**
     * Stops and lets go of the layout and listener; the shared player itself stays for the next
     * video.
     */
    override fun release() {
        // Runs once: released is set only after the cleanup, and a second call returns at once.
        if (released) return
        vlcPlayer.stop()
        playListener?.let { vlcPlayer.unRegisterListener(it) }
        playListener = null
        vlcPlayer.releaseView()
        released = true
    }

    override fun seekTo(msec: Long) {
        // Negative times are clamped to 0.
        if (active) vlcPlayer.mediaPlayer.setTime(msec.coerceAtLeast(0L))
    }

    /**
     * Uses the shared player's own answer, and is false once released.
     */
    override fun isPlaying(): Boolean = !released && vlcPlayer.isPlaying()

    override fun getCurrentPosition(): Long = if (released) 0L else vlcPlayer.getCurrentPosition()

    override fun getDuration(): Long = if (released) 0L else vlcPlayer.getDuration()

    /**
     * Null when inactive or when libVLC has no current video track; the size getters turn that
     * into 0.
     */
    private fun videoTrack(): IMedia.VideoTrack? =
        if (active) vlcPlayer.mediaPlayer.currentVideoTrack else null

    override fun getVideoWidth(): Int = videoTrack()?.width ?: 0

    override fun getVideoHeight(): Int = videoTrack()?.height ?: 0

    /**
     * A missing or non-positive ratio part becomes 1, so an unknown ratio reads as 1/1.
     */
    override fun getVideoSarNum(): Int = videoTrack()?.sarNum?.takeIf { it > 0 } ?: 1

    override fun getVideoSarDen(): Int = videoTrack()?.sarDen?.takeIf { it > 0 } ?: 1

    /**
     * VLC's tracks are read through audioTrackInfo, not as ijk track infos.
     */
    override fun getTrackInfo(): Array<ITrackInfo> = emptyArray()
}
