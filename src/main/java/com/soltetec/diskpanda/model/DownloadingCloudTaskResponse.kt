/*
 * Immutable wrapper pairing an optional DownloadingCloudTask list with two counts that default to
 * zero.
 */
package com.soltetec.diskpanda.model

data class DownloadingCloudTaskResponse(
    val task_list: ArrayList<DownloadingCloudTask>? = null,
    val downloading_count: Int = 0,
    val completed_count: Int = 0
)
