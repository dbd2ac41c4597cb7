package com.soltetec.diskpanda.model

/**
 * A page of the recent files answer, as RecentItem rows.
 */
data class RecentFileResponse(
    val file_list: ArrayList<RecentItem> = ArrayList()
)
