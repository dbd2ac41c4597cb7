/*
 * A source record where chapter is a String, unlike the Int chapter in BookResponse.
 */
package com.soltetec.diskpanda.model

data class BookSource(
    var chapter: String? = null,
    val source: String? = null,
    val oss_fid: String? = null,
    val time: Long = 0,
    var fid: String? = null
)
