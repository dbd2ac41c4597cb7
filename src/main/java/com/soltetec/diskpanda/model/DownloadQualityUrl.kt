/*
 * Immutable download option holding quality, URL, bitrate and size; is_265 and select default to 0
 * and false.
 */
package com.soltetec.diskpanda.model

data class DownloadQualityUrl(
    val quality:String? = null,
    val download_url:String? = null,
    val bitrate:String? = null,
    val file_size:Long = 0,
    val is_265:Int = 0,
    val select:Boolean = false
)
