/*
 * Pairs an episode's descriptive metadata with a list of FilePreviewModel files.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

/**
 * type, season and episode default to 1, not 0; file_list alone is var, so it can be replaced
 * after construction.
 */
data class BindEpisode
(
    val imdb_id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val poster: String? = null,
    val release_date: String? = null,
    val content_rating: String? = null,
    val type: Int = 1,
    val season: Int = 1,
    val episode: Int = 1,
    val rating: Float = 0.0f,
    val update_time: Long = 0L,

    var file_list: ArrayList<FilePreviewModel>? = null,
)
