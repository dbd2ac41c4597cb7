/*
 * Pairs optional binding info with IMDB info, both defaulting to null.
 */
package com.soltetec.diskpanda.model

data class VideoImdbInfo(
    val bind: VideoBindInfo? = null,
    val imdb_info: IMDBInfo? = null
)
