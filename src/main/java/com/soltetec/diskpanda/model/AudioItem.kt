/*
 * Describes one audio entry, as held in AudioListDetail.file_list; strings default to null,
 * runtime and file_size to zero.
 */
package com.soltetec.diskpanda.model

data class AudioItem
(
    val artist: String? = null,
    val thumb: String? = null,
    val thumb_big: String? = null,
    val file_name: String? = null,
    val path: String? = null,
    val oss_fid: String? = null,
    val id: String? = null,
    val runtime: Int = 0,
    val file_size: Long = 0,
)
