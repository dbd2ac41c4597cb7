/*
 * Holds a name, an index and a download flag, all defaulted.
 */
package com.soltetec.diskpanda.model

data class BookDir
(
    val name: String? = null,
    val index: Int = 0, //默认为0
    val download: Boolean = false,
)
