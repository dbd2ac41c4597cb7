/*
 * Describes one audio track: size defaults to 0, text fields to null.
 */
package com.soltetec.diskpanda.model

data class VideoDetailAudioTrack(
    val file_size: Long = 0,
    val lang: String? = null,
    val format: String? = null,
    val bitrate: String? = null,
    val channel: String? = null
)
