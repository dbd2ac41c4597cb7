package com.soltetec.diskpanda.model

/**
 * One choice of a pick list (sort order or theme): sort is the value, name the label shown.
 */
data class FileSort(
    val sort: String? = null,
    val name: String? = null,
    var isSelect: Boolean = false
)
