/*
 * Eleven no-argument callbacks with no default bodies, so every implementer must override all of
 * them.
 */
package com.bradetro.videoplayer.listener

interface VideoControllerListener {
    fun audioTrackClick()
    fun subtitleClick()
    fun qualityClick()
    fun openPlayerSetting()
    fun close()
    fun reload()
    fun lastVideo()
    fun nextVideo()
    fun autoNextVideo()
    fun subAudioDelay()
    fun addAudioDelay()
}
