/*
 * Wraps one libVLC MediaPlayer for the whole app and turns its native events into PlayListener
 * callbacks. The init block tries once to load libVLC, and isAvailable then gates every public
 * call, because mediaPlayer stays uninitialised when loading fails and touching it would throw. A
 * play request goes through setDataSource, which stores the start position in pendingSeek. onEvent
 * applies that position at the first Playing event and clears it, so a later Playing event after a
 * pause does not jump back. attachView and releaseView bind and unbind the video surface and track
 * the current layout in attachedLayout.
 */
package com.bradetro.videoplayer.player

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bradetro.videoplayer.PlayListener
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's shared libVLC player (see VlcPlayerInstance): the video player and the music preview
 * both play through it, and the audio track panel reads the tracks of its media. Events reach
 * the registered PlayListeners on the main thread.
 *
 * libVLC is native code. Where it cannot be loaded (no device), the player is unavailable: calls
 * do nothing, a source set to play reports onError, and mediaPlayer must not be touched.
 */
class VlcPlayer(context: Context) {

    /**
     * Copy-on-write, so a listener can unregister itself inside a callback while onEvent is
     * iterating, without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<PlayListener>()
    /**
     * Used only to post the failure report of setDataSource, so onError arrives later on the main
     * thread rather than inside the caller's own stack.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var libVLC: LibVLC? = null
    private var attachedLayout: VLCVideoLayout? = null
    /**
     * Position (ms) to jump to once the current media starts playing.
     */
    private var pendingSeek = 0L

    /**
     * The libVLC player; set only when isAvailable.
     */
    lateinit var mediaPlayer: MediaPlayer
        private set

    /**
     * False when libVLC's native libraries could not be loaded.
     */
    val isAvailable: Boolean

    init {
        var ready = false
        try {
            // These options apply to every media: audio time stretching and a 3000 ms network
            // cache.
            val vlc = LibVLC(context.applicationContext, arrayListOf("--audio-time-stretch", "--network-caching=3000"))
            libVLC = vlc
            mediaPlayer = MediaPlayer(vlc)
            mediaPlayer.setEventListener { event -> onEvent(event) }
            ready = true
        } catch (t: Throwable) {
            // UnsatisfiedLinkError and friends: no native libVLC on this platform.
            Log.w(TAG, "libVLC is not available: $t")
        }
        // Assigned after the try so the val is set exactly once, and it is true only if both
        // LibVLC and MediaPlayer were created.
        isAvailable = ready
    }

    private fun onEvent(event: MediaPlayer.Event) {
        when (event.type) {
            MediaPlayer.Event.Opening -> listeners.forEach { it.onStart() }
            MediaPlayer.Event.Playing -> {
                // A position of 0 or less means start from the beginning, so no seek is made; e.g.
                // setDataSource(path, 90000) makes the first Playing event jump to 1:30.
                if (pendingSeek > 0) {
                    mediaPlayer.setTime(pendingSeek)
                    pendingSeek = 0
                }
                listeners.forEach { it.onPlay() }
            }
            MediaPlayer.Event.Paused -> listeners.forEach { it.onPause() }
            MediaPlayer.Event.Buffering -> {
                val buffering = event.buffering
                listeners.forEach { it.onBuffer(buffering) }
            }
            MediaPlayer.Event.EndReached -> listeners.forEach { it.onComplete() }
            MediaPlayer.Event.EncounteredError -> listeners.forEach { it.onError() }
            // Events not listed here, such as Stopped, reach no listener.
            MediaPlayer.Event.TimeChanged -> listeners.forEach { it.onPositionChanged() }
        }
    }

    fun registerListener(listener: PlayListener) {
        // The check keeps a listener from being added twice and then getting every event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unRegisterListener(listener: PlayListener) {
        listeners.remove(listener)
    }

    /**
     * Shows the video in the layout, which belongs to the given activity; a layout attached
     * before is let go.
     */
    fun attachView(layout: VLCVideoLayout, activity: Activity) {
        if (!isAvailable || activity.isFinishing) return
        if (attachedLayout != null) {
            // The previous layout is detached first, so the player stays bound only to the new
            // one.
            mediaPlayer.detachViews()
        }
        // The arguments mean no display manager, subtitles drawn, and a SurfaceView rather than a
        // TextureView.
        mediaPlayer.attachViews(layout, null, true, false)
        attachedLayout = layout
    }

    fun releaseView() {
        if (!isAvailable || attachedLayout == null) return
        mediaPlayer.detachViews()
        attachedLayout = null
    }

    /**
     * Plays a local file path or a URL, from position ms on.
     */
    fun setDataSource(path: String?, position: Long) {
        val vlc = libVLC
        // A missing native library or a null or blank path is reported as an error instead of
        // throwing.
        if (!isAvailable || vlc == null || path.isNullOrBlank()) {
            handler.post { listeners.forEach { it.onError() } }
            return
        }
        val media = if (path.contains("://")) Media(vlc, Uri.parse(path)) else Media(vlc, path)
        // Hardware decoding is on but not forced, so libVLC may still decode in software.
        media.setHWDecoderEnabled(true, false)
        mediaPlayer.setMedia(media)
        // The player holds its own reference to the media.
        media.release()
        // Stored before play() so that the Playing event which follows finds it.
        pendingSeek = position
        mediaPlayer.play()
    }

    fun start() {
        if (isAvailable) mediaPlayer.play()
    }

    fun pause() {
        if (isAvailable) mediaPlayer.pause()
    }

    fun stop() {
        if (isAvailable) mediaPlayer.stop()
    }

    fun seekTo(position: Int) {
        // The Int parameter caps seeks at Int.MAX_VALUE ms.
        if (isAvailable) mediaPlayer.setTime(position.toLong())
    }

    /**
     * When the player is unavailable it reports not playing, and position and duration both read
     * 0.
     */
    fun isPlaying(): Boolean = isAvailable && mediaPlayer.isPlaying

    fun getCurrentPosition(): Long = if (isAvailable) mediaPlayer.time else 0L

    fun getDuration(): Long = if (isAvailable) mediaPlayer.length else 0L

    companion object {
        private const val TAG = "VlcPlayer"
    }
}
