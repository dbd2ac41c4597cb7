/*
 * Adapts a VLC-backed player to the GSY player manager contract, so GSY can drive VLC playback.
 * initVideoPlayer reads the start offset from the options, builds the VlcMediaPlayer from the
 * model carried in the message, then reports success. Most other overrides forward to that player.
 * The rest are empty or return fixed values. initVideoPlayer must run before any forwarding call,
 * and setVlcVideoLayout attaches the view and listener afterwards.
 */
package com.bradetro.videoplayer.player

import android.app.Activity
import android.content.Context
import android.os.Message
import com.bradetro.videoplayer.PlayListener
import com.shuyu.gsyvideoplayer.cache.ICacheManager
import com.shuyu.gsyvideoplayer.model.GSYModel
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.BasePlayerManager
import org.videolan.libvlc.util.VLCVideoLayout
import tv.danmaku.ijk.media.player.IMediaPlayer

class VlcPlayerManager : BasePlayerManager() {
    /**
     * Set only in initVideoPlayer; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mediaPlayer: VlcMediaPlayer
    /**
     * Stays 0 until setBufferPercent is called and is read only by getNetSpeed.
     */
    private var bufferPercent = 0
    override fun setSpeed(speed: Float, soundTouch: Boolean) {

    }
    override fun initVideoPlayer(
        context: Context,
        message: Message,
        optionModelList: List<VideoOptionModel>?,
        cacheManager: ICacheManager?
    ) {
        // Defaults to 0 when the list is null or has no matching option; if the option appears
        // more than once, the last one wins.
        var needSeekTime = 0L
        optionModelList?.forEach {
            if (it.name == "seek-at-start") {
                // For example, a value string of "5000" gives 5000; a non-numeric value throws
                // NumberFormatException.
                needSeekTime = it.valueString.toLong()
            }
        }
        // Throws ClassCastException if message.obj is not a GSYModel.
        val gsyModel = message.obj as GSYModel
        mediaPlayer = VlcMediaPlayer(
            context = context,
            url = gsyModel.url,
            needSeekTime = needSeekTime
        )
        // Called only after mediaPlayer is assigned, so callbacks triggered by success can already
        // use the player.
        initSuccess(gsyModel)
    }

    override fun getMediaPlayer(): IMediaPlayer {
        return mediaPlayer
    }
    /**
     * Needs initVideoPlayer to have run first, since it forwards to the lateinit player.
     */
    fun setVlcVideoLayout(vlcVideoLayout: VLCVideoLayout, activity: Activity, playListener: PlayListener) {
        mediaPlayer.setVlcVideoLayout(playListener, vlcVideoLayout, activity)
    }

    override fun showDisplay(msg: Message?) {}

    fun setBufferPercent(percent: Int) {
        bufferPercent = percent
    }

    override fun setNeedMute(needMute: Boolean) {}

    override fun pause() {
        mediaPlayer.pause()
    }

    override fun getVideoWidth(): Int {
        return mediaPlayer.videoWidth
    }

    override fun getVideoHeight(): Int {
        return mediaPlayer.videoHeight
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    override fun seekTo(time: Long) {
        mediaPlayer.seekTo(time)
    }

    override fun getCurrentPosition(): Long {
        return mediaPlayer.currentPosition
    }

    override fun getDuration(): Long {
        return mediaPlayer.duration
    }

    override fun releaseSurface() {}

    override fun setSpeedPlaying(speed: Float, soundTouch: Boolean) {}

    override fun getVideoSarNum(): Int {
        return mediaPlayer.videoSarNum
    }

    override fun getVideoSarDen(): Int {
        return mediaPlayer.videoSarDen
    }
    override fun isSurfaceSupportLockCanvas(): Boolean {
        return false
    }
    override fun release() {
        mediaPlayer.release()
    }

    override fun setVolume(left: Float, right: Float) {}

    override fun start() {
        mediaPlayer.start()
    }

    override fun stop() {
        mediaPlayer.stop()
    }

    override fun getBufferedPercentage(): Int {
        return 0
    }

    // Reports the last buffer percentage in place of a network speed
    override fun getNetSpeed(): Long = bufferPercent.toLong()
}
