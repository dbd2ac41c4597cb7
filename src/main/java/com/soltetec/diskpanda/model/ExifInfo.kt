/*
 * Pairs an optional key string with an optional value string.
 */
package com.soltetec.diskpanda.model

data class ExifInfo(
    val key: String? = null,
    val value: String? = null
)
