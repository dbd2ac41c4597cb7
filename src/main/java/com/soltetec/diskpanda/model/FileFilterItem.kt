/*
 * Describes one filter option with its sort key, resource id (defaulting to -1) and selection
 * state.
 */
package com.soltetec.diskpanda.model

data class FileFilterItem(
        val sort: String? = null,
        val resId: Int = -1,
        val title: String? = null,
        val desc: String? = null,
        var select: Boolean = false
)
