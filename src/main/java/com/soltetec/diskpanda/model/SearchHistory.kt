package com.soltetec.diskpanda.model

/**
 * One past search word; id is what deleting it sends.
 */
data class SearchHistory(
    val id: String? = null,
    val word: String? = null
)
