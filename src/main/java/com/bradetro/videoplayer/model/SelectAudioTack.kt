package com.bradetro.videoplayer.model

/**
 * A track picked in the audio track panel: pos is the group row and audioPos the track inside
 * it. externalAudio is set for an external file whose url still has to be fetched; the url is
 * filled in on it before the choice is published as loaded.
 */
data class SelectAudioTack(
    val pos: Int,
    val audioPos: Int,
    val externalAudio: ExternalAudio? = null
)
