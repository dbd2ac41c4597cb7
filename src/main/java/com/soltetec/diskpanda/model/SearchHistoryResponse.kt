package com.soltetec.diskpanda.model

/**
 * Answer of the search history query.
 */
data class SearchHistoryResponse(
    val history_list: ArrayList<SearchHistory>? = null
)
