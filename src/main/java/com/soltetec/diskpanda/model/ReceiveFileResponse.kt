/*
 * Wraps one nullable list of shared file previews as a response.
 */
package com.soltetec.diskpanda.model

data class ReceiveFileResponse(
    val share_list: ArrayList<FilePreviewModel>? = null,
)
