package com.soltetec.diskpanda.model

/**
 * Answer of opening a share link: the shared files, who shares them, and the share itself.
 */
data class ShareFileResponse(
    val file_list: ArrayList<FilePreviewModel>? = null,
    val user: ShareUser? = null,
    val share: Share = Share()
) {
    /** type tells how the share is saved (0 the plain way). */
    data class Share(
        val type: Int = 0
    )
}
