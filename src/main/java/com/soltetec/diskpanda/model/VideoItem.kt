/*
 * Plain holder for a video's imdb_id, poster, title and type.
 */
package com.soltetec.diskpanda.model

data class VideoItem(
    val imdb_id: String? = null,
    val poster: String? = null,
    val title: String? = null,
    val type: Int = 0,
)
