package com.soltetec.diskpanda.model

/**
 * One episode row of a TV show's season list.
 */
data class TvSeasonModel(
    val title: String? = null,
    val time: String? = null,
    val duration: String? = null,
    val desc: String? = null,
    val fileName: String? = null,
    val poster: String? = null
)
