package com.soltetec.diskpanda.view.videoplayer.model

/**
 * A movie to hand to the player.
 */
data class MovieDetail(
    val id: String? = null,
    val title: String? = null
)
