package com.soltetec.diskpanda.model

/**
 * A page of file search results.
 */
data class SearchResultResponse(
    val list: ArrayList<FilePreviewModel> = ArrayList()
)
