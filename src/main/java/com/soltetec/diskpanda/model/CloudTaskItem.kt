/*
 * Pairs a nullable path with total and completed lengths, both defaulting to zero.
 */
package com.soltetec.diskpanda.model

data class CloudTaskItem(
        val path: String? = null,
        val length: Long = 0,
        val completedLength: Long = 0
)
