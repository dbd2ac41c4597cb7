/*
 * Callback pair: one method takes the selected AudioTrack, the other takes no arguments.
 */
package com.bradetro.videoplayer.listener

import com.bradetro.videoplayer.model.AudioTrack

interface ExoAudioTrackListener {
    fun audioTrackSelect(item: AudioTrack)
    fun showAudioDelayAdjust()
}
