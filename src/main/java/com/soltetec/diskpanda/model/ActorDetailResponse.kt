/*
 * Wraps a single nullable ActorDetail under the field name actor.
 */
package com.soltetec.diskpanda.model

data class ActorDetailResponse(
    val actor: ActorDetail? = null
)
