/*
 * Ten abstract callbacks; only onVideoStart carries data, an Int duration, and the rest take no
 * arguments.
 */
package com.bradetro.videoplayer.listener

interface VideoPlayerListener {
    fun showSubtitle()
    fun translateSubtitle()
    fun showQuality()
    fun onVideoBufferStart()
    fun onVideoStart(duration: Int)
    fun onVideoComplete()
    fun close()
    fun lastVideo()
    fun nextVideo()
    fun autoNextVideo()
}
