/*
 * Callback contract a player uses to report state changes to its screen. Only onBuffer carries
 * data; the other events carry no arguments, so the listener queries the player when it needs
 * details.
 */
package com.bradetro.videoplayer

/**
 * Playback events of the VLC player (VlcPlayer / VlcMediaPlayer), delivered on the main thread.
 */
interface PlayListener {
    /**
     * A new media began opening.
     */
    fun onStart()

    fun onPlay()

    /**
     * Buffer fill in percent, 0 to 100.
     */
    fun onBuffer(buffering: Float)

    fun onComplete()

    fun onError()

    fun onPause()

    /**
     * The playback position moved; read it from the player.
     */
    fun onPositionChanged()
}
