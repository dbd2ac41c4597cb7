package com.soltetec.diskpanda.view.videoplayer.model

/**
 * A TV show to hand to the player, with its episodes.
 */
data class TvDetail(
    val id: String? = null,
    val title: String? = null,
    val episode: List<Episode> = ArrayList()
) {
    /** One episode: id of the episode, tid of its show, season and episode numbers. */
    data class Episode(
        val id: String? = null,
        val tid: String? = null,
        val season: Int = 0,
        val episode: Int = 0
    )
}
