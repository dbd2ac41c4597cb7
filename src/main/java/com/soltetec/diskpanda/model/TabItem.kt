/*
 * Describes one tab; only select is var, so selection can change in place.
 */
package com.soltetec.diskpanda.model

data class TabItem(
    val name: String? = null,
    val resId: Int = 0,
    val function: TabFunction? = null,
    var select: Boolean = false
)
