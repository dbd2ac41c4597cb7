/*
 * Holds one actor's profile plus separate nullable VideoItem lists for TV shows and movies; all
 * fields default to null.
 */
package com.soltetec.diskpanda.model

data class ActorDetail(
    val name: String? = null,
    val job: String? = null,
    val avatar: String? = null,
    val desc: String? = null,
    val imdb_id: String? = null,
    val tv_list: ArrayList<VideoItem>? = null,
    val movie_list: ArrayList<VideoItem>? = null
)
