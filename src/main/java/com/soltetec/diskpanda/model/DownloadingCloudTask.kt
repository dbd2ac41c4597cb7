/*
 * Immutable record of one task: identifiers, status, total_size and complate_size, plus an
 * optional list of CloudTaskItem entries, with defaults of null or 0.
 */
package com.soltetec.diskpanda.model

data class DownloadingCloudTask(
    val url: String? = null,
    val id:String? = null,
    val file_name:String? = null,
    val path_fid:String? = null,
    val gid:String? = null,
    val status:Int = 0,
    val total_size:Long = 0,
    val complate_size:Long = 0,
    val success_time:Long = 0,
    val files:ArrayList<CloudTaskItem>? = null
)
