/*
 * Holds one quality option's label, file_size, add_time and download_url, all defaulted.
 */
package com.soltetec.diskpanda.model

data class VideoQuality(
    val quality: String? = null,
    val file_size: Long = 0L,
    val add_time: Long = 0,
    val download_url: String? = null
)
