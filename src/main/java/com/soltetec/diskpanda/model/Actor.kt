/*
 * Plain data holder for one actor entry; every field is nullable and defaults to null.
 */
package com.soltetec.diskpanda.model

data class Actor(
    val actor_id: String? = null,
    val avatar: String? = null,
    val name: String? = null,
    val role: String? = null
)
