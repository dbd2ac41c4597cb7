/*
 * Describes a video stream: hdr and bit10 are Ints, number fields default to 0 and text fields to
 * null.
 */
package com.soltetec.diskpanda.model

data class VideoDetailVideoInfo(
    val hdr: Int = 0,
    val bit10: Int = 0,
    val bitrate: String? = null,
    val codec_name: String? = null,
    val quality: String? = null,
    val fps: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val runtime: Int = 0
)
