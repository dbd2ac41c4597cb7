/*
 * Wraps a nullable list of Actor entries under actor_list, null by default.
 */
package com.soltetec.diskpanda.model

data class ActorResponse(val actor_list: ArrayList<Actor>? = null)
