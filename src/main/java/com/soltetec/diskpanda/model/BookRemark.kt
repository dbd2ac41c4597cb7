/*
 * A remark with its content, bookmark_id, chapter, progress and add_time, each defaulting to null
 * or zero.
 */
package com.soltetec.diskpanda.model

data class BookRemark(
    val content: String? = null,
    val bookmark_id: String? = null,
    val chapter: Int = 0,
    val progress: Double = 0.0,
    val add_time: Long = 0
)
