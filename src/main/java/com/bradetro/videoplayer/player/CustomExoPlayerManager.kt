/*
 * Adapts IjkExoMediaPlayer to GSY's BasePlayerManager. initVideoPlayer builds the player from the
 * GSYModel in the message, forwards each player event to the GSY listener, then loads the url. The
 * other overrides pass straight through and return zero-like defaults while no player exists. The
 * picture arrives either as Surface objects through showDisplay and releaseSurface, or as a
 * GSYSurfaceView through setSurfaceView. Once a view is set, the Surface path is off until
 * release.
 */
package com.bradetro.videoplayer.player

import android.content.Context
import android.os.Message
import android.view.Surface
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.cache.ICacheManager
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener
import com.shuyu.gsyvideoplayer.model.GSYModel
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.BasePlayerManager
import com.shuyu.gsyvideoplayer.render.view.GSYSurfaceView
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * The ExoPlayer engine for GSY: plays through an IjkExoMediaPlayer and passes its events to the
 * video view the manager plays for. The start position is applied by the view (setSeekOnStart).
 */
class CustomExoPlayerManager : BasePlayerManager() {

    private var mediaPlayer: IjkExoMediaPlayer? = null
    /**
     * Once the view hands over its SurfaceView, Exo follows that view's surface itself and the
     * surfaces from showDisplay are not needed.
     */
    private var surfaceView: GSYSurfaceView? = null

    override fun getMediaPlayer(): IMediaPlayer? = mediaPlayer

    override fun initVideoPlayer(
        context: Context,
        message: Message,
        optionModelList: List<VideoOptionModel>?,
        cacheManager: ICacheManager?
    ) {
        // The message must carry a GSYModel; any other obj fails the cast.
        val gsyModel = message.obj as GSYModel
        val player = IjkExoMediaPlayer(context)
        // Stored before initSuccess, so a SurfaceView handed over during that call reaches this
        // player.
        mediaPlayer = player
        player.setLooping(gsyModel.isLooping)
        player.setOnPreparedListener { viewListener()?.onPrepared() }
        player.setOnCompletionListener { viewListener()?.onAutoCompletion() }
        player.setOnSeekCompleteListener { viewListener()?.onSeekComplete() }
        player.setOnVideoSizeChangedListener { _, _, _, _, _ -> viewListener()?.onVideoSizeChanged() }
        player.setOnErrorListener { _, what, extra ->
            viewListener()?.onError(what, extra)
            // Returning true marks the error as handled.
            true
        }
        player.setOnInfoListener { _, what, extra ->
            viewListener()?.onInfo(what, extra)
            // Info is only passed on, so the result reports it as not handled.
            false
        }
        // The view's init listener hands over the SurfaceView from here.
        initSuccess(gsyModel)
        // The source is set and loading starts only after initSuccess, so the view is ready before
        // onPrepared can arrive.
        player.setDataSource(gsyModel.url, gsyModel.mapHeadData)
        player.prepareAsync()
    }

    /**
     * The listener only while this manager is still the one playing.
     */
    private fun viewListener(): GSYMediaPlayerListener? {
        // Identity check. Once GSY has moved on to another manager, late events from this player
        // are dropped instead of reaching the new video's view.
        if (GSYVideoManager.instance().player !== this) return null
        return GSYVideoManager.instance().listener()
    }

    /**
     * Switches rendering to the view and makes showDisplay and releaseSurface do nothing.
     */
    fun setSurfaceView(surfaceView: GSYSurfaceView) {
        this.surfaceView = surfaceView
        mediaPlayer?.setSurfaceView(surfaceView)
    }

    override fun showDisplay(msg: Message?) {
        if (surfaceView != null) return
        // An obj that is not a Surface clears the player's surface.
        mediaPlayer?.setSurface(msg?.obj as? Surface)
    }

    /**
     * soundTouch has no effect on this engine; only the speed is passed on.
     */
    override fun setSpeed(speed: Float, soundTouch: Boolean) {
        mediaPlayer?.setSpeed(speed)
    }

    override fun setSpeedPlaying(speed: Float, soundTouch: Boolean) {
        mediaPlayer?.setSpeed(speed)
    }

    override fun setNeedMute(needMute: Boolean) {
        // Unmuting sets full volume on both sides, not any earlier level.
        val volume = if (needMute) 0f else 1f
        mediaPlayer?.setVolume(volume, volume)
    }

    override fun setVolume(left: Float, right: Float) {
        mediaPlayer?.setVolume(left, right)
    }

    override fun releaseSurface() {
        if (surfaceView == null) {
            mediaPlayer?.setSurface(null)
        }
    }

    override fun release() {
        mediaPlayer?.release()
        // The player object stays referenced but released, so later calls on it do nothing.
        surfaceView = null
    }

    override fun getBufferedPercentage(): Int = mediaPlayer?.bufferedPercentage ?: 0

    /**
     * Exo reports no download speed.
     */
    override fun getNetSpeed(): Long = 0L

    override fun start() {
        mediaPlayer?.start()
    }

    override fun stop() {
        mediaPlayer?.stop()
    }

    override fun pause() {
        mediaPlayer?.pause()
    }

    override fun getVideoWidth(): Int = mediaPlayer?.videoWidth ?: 0

    override fun getVideoHeight(): Int = mediaPlayer?.videoHeight ?: 0

    override fun isPlaying(): Boolean = mediaPlayer?.isPlaying ?: false

    override fun seekTo(time: Long) {
        mediaPlayer?.seekTo(time)
    }

    override fun getCurrentPosition(): Long = mediaPlayer?.currentPosition ?: 0L

    override fun getDuration(): Long = mediaPlayer?.duration ?: 0L

    /**
     * 1/1 when there is no player, meaning square pixels.
     */
    override fun getVideoSarNum(): Int = mediaPlayer?.videoSarNum ?: 1

    override fun getVideoSarDen(): Int = mediaPlayer?.videoSarDen ?: 1

    /**
     * Exo draws into a SurfaceView, not a locked canvas.
     */
    override fun isSurfaceSupportLockCanvas(): Boolean = false
}
