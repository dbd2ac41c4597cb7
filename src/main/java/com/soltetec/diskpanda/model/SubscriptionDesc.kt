/*
 * Pairs a nullable title with a nullable description; both default to null.
 */
package com.soltetec.diskpanda.model

data class SubscriptionDesc(
    val title: String? = null,
    val desc: String? = null
)
