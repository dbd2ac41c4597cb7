/*
 * Holds a named integer time and a mutable flag for whether it is selected.
 */
package com.soltetec.diskpanda.model

data class DurationTimer(
        var name: String? = null,
        var time: Int = 0,
        var select: Boolean = false
)
