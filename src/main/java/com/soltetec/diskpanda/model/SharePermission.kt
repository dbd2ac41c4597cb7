/*
 * Nullable title and description text pair, both defaulting to null.
 */
package com.soltetec.diskpanda.model

data class SharePermission(
    val title: String? = null,
    val desc: String? = null
)
