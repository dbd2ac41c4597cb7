/*
 * Holds the same fields and defaults as TvDetail.Episode, but they can be set after construction.
 */
package com.soltetec.diskpanda.view.videoplayer.model

/**
 * One row of the player's episode list: episode id, show id (tid), season and episode numbers.
 */
class TvSeasonList {
    var id: String? = null
    var tid: String? = null
    var season: Int = 0
    var episode: Int = 0
}
