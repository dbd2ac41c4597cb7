/*
 * Same two methods as ExoAudioTrackListener, declared as a separate type, not a subtype.
 */
package com.bradetro.videoplayer.listener

import com.bradetro.videoplayer.model.AudioTrack

interface IjkVlcAudioTrackListener {
    fun audioTrackSelect(item: AudioTrack)
    fun showAudioDelayAdjust()
}
