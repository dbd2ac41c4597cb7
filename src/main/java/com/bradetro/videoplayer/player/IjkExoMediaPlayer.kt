/*
 * Wraps one ExoPlayer so the GSY layer can drive it through ijk's IMediaPlayer. The setters store
 * ijk listeners, and a single Exo listener added at construction turns Exo callbacks into calls on
 * them. Call setDataSource, then prepareAsync, then start. After release, the released flag makes
 * every call do nothing or return a default. It also exposes the track selector and an audio track
 * list for switching tracks.
 */
package com.bradetro.videoplayer.player

import android.content.Context
import android.net.Uri
import android.view.Surface
import android.view.SurfaceView
import com.bradetro.videoplayer.model.ExoAudioTrackInfo
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.video.VideoSize
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.misc.ITrackInfo

/**
 * ExoPlayer behind the ijk player interface the GSY layer speaks. It must be made and used on the
 * main thread. Exo's states become ijk events: the first READY is "prepared", BUFFERING after
 * that is a buffering start and the next READY its end, ENDED is completion.
 */
class IjkExoMediaPlayer(private val context: Context) : IMediaPlayer {

    /**
     * Picks the tracks; the audio track panel reads and overrides its selection.
     */
    val trackSelector: TrackSelector = DefaultTrackSelector(context)

    /**
     * Built with the selector above so both work on the same track choice.
     */
    private val player: ExoPlayer = ExoPlayer.Builder(context)
        .setTrackSelector(trackSelector)
        .build()

    private var preparedListener: IMediaPlayer.OnPreparedListener? = null
    private var completionListener: IMediaPlayer.OnCompletionListener? = null
    private var seekCompleteListener: IMediaPlayer.OnSeekCompleteListener? = null
    private var videoSizeChangedListener: IMediaPlayer.OnVideoSizeChangedListener? = null
    private var errorListener: IMediaPlayer.OnErrorListener? = null
    private var infoListener: IMediaPlayer.OnInfoListener? = null

    /**
     * prepared and buffering drive the state mapping; prepared is never reset, so onPrepared fires
     * at most once per instance.
     */
    private var prepared = false
    private var buffering = false
    private var released = false

    init {
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    // Example: BUFFERING, READY, BUFFERING, READY give onPrepared, then
                    // BUFFERING_START, then BUFFERING_END. The first BUFFERING is skipped because
                    // prepared is still false.
                    Player.STATE_READY -> {
                        if (!prepared) {
                            prepared = true
                            preparedListener?.onPrepared(this@IjkExoMediaPlayer)
                        } else if (buffering) {
                            buffering = false
                            infoListener?.onInfo(this@IjkExoMediaPlayer, IMediaPlayer.MEDIA_INFO_BUFFERING_END, 0)
                        }
                    }
                    Player.STATE_BUFFERING -> {
                        if (prepared && !buffering) {
                            buffering = true
                            infoListener?.onInfo(this@IjkExoMediaPlayer, IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0)
                        }
                    }
                    Player.STATE_ENDED -> completionListener?.onCompletion(this@IjkExoMediaPlayer)
                    else -> {}
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                // Exo's error code is passed as what, with extra always 0.
                errorListener?.onError(this@IjkExoMediaPlayer, error.errorCode, 0)
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                videoSizeChangedListener?.onVideoSizeChanged(
                    this@IjkExoMediaPlayer, videoSize.width, videoSize.height, videoSarNum, videoSarDen
                )
            }

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                // Only seeks count; other jumps, such as moving on at the end of an item, report
                // no seek completion.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    seekCompleteListener?.onSeekComplete(this@IjkExoMediaPlayer)
                }
            }
        })
    }

    /**
     * The audio tracks of the playing media, one entry per track of every audio renderer; empty
     * until the tracks are known.
     */
    val audioTrack: ArrayList<ExoAudioTrackInfo>
        get() {
            val list = ArrayList<ExoAudioTrackInfo>()
            // Before the tracks are known, or with a selector of another type, the list is empty.
            val mapped = (trackSelector as? DefaultTrackSelector)?.currentMappedTrackInfo ?: return list
            for (renderIndex in 0 until mapped.rendererCount) {
                // Only audio renderers count; video and text renderers are skipped.
                if (mapped.getRendererType(renderIndex) != C.TRACK_TYPE_AUDIO) continue
                val groups = mapped.getTrackGroups(renderIndex)
                // The renderer's whole group array is saved once and shared by every entry from
                // it, so groupIndex picks the group out of it.
                val groupsBundle = groups.toBundle()
                for (groupIndex in 0 until groups.length) {
                    val group = groups.get(groupIndex)
                    // Example: one audio renderer with two groups of one track each gives two
                    // entries, with groupIndex 0 and 1 and trackIndex 0 in both.
                    for (trackIndex in 0 until group.length) {
                        list.add(
                            ExoAudioTrackInfo(
                                renderIndex, groupIndex, trackIndex,
                                group.getFormat(trackIndex).toBundle(), groupsBundle
                            )
                        )
                    }
                }
            }
            return list
        }

    val bufferedPercentage: Int
        get() = if (released) 0 else player.bufferedPercentage

    fun setDataSource(url: String, headers: Map<String, String>?) {
        // Redirects between http and https are followed.
        val httpFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        if (!headers.isNullOrEmpty()) {
            // The headers go on every request of this source.
            httpFactory.setDefaultRequestProperties(headers)
        }
        // DefaultDataSource reads local files and content URIs itself and uses the http factory
        // for network URLs.
        val sourceFactory = DefaultMediaSourceFactory(DefaultDataSource.Factory(context, httpFactory))
        // Only sets the source; loading starts with prepareAsync.
        player.setMediaSource(sourceFactory.createMediaSource(MediaItem.fromUri(Uri.parse(url))))
    }

    /**
     * Starts loading; onPrepared follows once the first frames are ready. Playback waits for
     * start().
     */
    fun prepareAsync() {
        // Turning off playWhenReady first keeps READY from starting playback before start() is
        // called.
        player.playWhenReady = false
        player.prepare()
    }

    fun setLooping(looping: Boolean) {
        // REPEAT_MODE_ONE replays the current item, so a looping player does not reach ENDED and
        // reports no completion.
        player.repeatMode = if (looping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }

    /**
     * Exo has one volume for both sides; the louder side is used.
     */
    fun setVolume(left: Float, right: Float) {
        // Example: (0.3, 0.8) sets 0.8, and values above 1 are held at 1.
        if (!released) player.volume = maxOf(left, right).coerceIn(0f, 1f)
    }

    fun setSpeed(speed: Float) {
        // Zero or negative speeds are ignored.
        if (!released && speed > 0) player.setPlaybackSpeed(speed)
    }

    fun setSurface(surface: Surface?) {
        if (!released) player.setVideoSurface(surface)
    }

    /**
     * Renders into the view, following its surface as it is made and destroyed.
     */
    fun setSurfaceView(surfaceView: SurfaceView?) {
        if (!released) player.setVideoSurfaceView(surfaceView)
    }

    fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener?) {
        preparedListener = listener
    }

    fun setOnCompletionListener(listener: IMediaPlayer.OnCompletionListener?) {
        completionListener = listener
    }

    fun setOnSeekCompleteListener(listener: IMediaPlayer.OnSeekCompleteListener?) {
        seekCompleteListener = listener
    }

    fun setOnVideoSizeChangedListener(listener: IMediaPlayer.OnVideoSizeChangedListener?) {
        videoSizeChangedListener = listener
    }

    fun setOnErrorListener(listener: IMediaPlayer.OnErrorListener?) {
        errorListener = listener
    }

    fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener?) {
        infoListener = listener
    }

    override fun start() {
        // This only records the wish to play; if the player is still buffering, playback begins
        // once it is READY.
        if (!released) player.playWhenReady = true
    }

    override fun stop() {
        if (!released) player.stop()
    }

    override fun pause() {
        if (!released) player.playWhenReady = false
    }

    override fun release() {
        // A second call does nothing, and from here on the flag guards every other call.
        if (!released) {
            released = true
            player.release()
        }
    }

    override fun seekTo(msec: Long) {
        // Negative targets are clamped to 0.
        if (!released) player.seekTo(msec.coerceAtLeast(0L))
    }

    /**
     * Playing in the GSY sense: asked to play and not stopped, also while it buffers.
     */
    override fun isPlaying(): Boolean {
        if (released) return false
        val state = player.playbackState
        // A paused player reports false even when READY.
        return player.playWhenReady && state != Player.STATE_IDLE && state != Player.STATE_ENDED
    }

    override fun getCurrentPosition(): Long = if (released) 0L else player.currentPosition

    override fun getDuration(): Long {
        if (released) return 0L
        val duration = player.duration
        // TIME_UNSET, as before the length is known, becomes 0.
        return if (duration == C.TIME_UNSET) 0L else duration
    }

    override fun getVideoWidth(): Int = if (released) 0 else player.videoSize.width

    override fun getVideoHeight(): Int = if (released) 0 else player.videoSize.height

    /**
     * The pixel aspect ratio as a fraction over 1000, e.g. 1.333 gives 1333/1000.
     */
    override fun getVideoSarNum(): Int {
        if (released) return 1
        val ratio = player.videoSize.pixelWidthHeightRatio
        // Square or unknown pixels give 1/1. The multiplication truncates, so 0.75 gives 750 and
        // 1.3335 gives 1333.
        return if (ratio <= 0f || ratio == 1f) 1 else (ratio * 1000).toInt()
    }

    override fun getVideoSarDen(): Int {
        if (released) return 1
        val ratio = player.videoSize.pixelWidthHeightRatio
        return if (ratio <= 0f || ratio == 1f) 1 else 1000
    }

    /**
     * Exo's tracks are read through audioTrack, not as ijk track infos.
     */
    override fun getTrackInfo(): Array<ITrackInfo> = emptyArray()
}
