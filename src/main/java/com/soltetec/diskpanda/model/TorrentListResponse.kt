/*
 * Wraps a nullable list of FilePreviewModel entries, defaulting to null.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

data class TorrentListResponse(
    val torrent_list: ArrayList<FilePreviewModel>? = null
)
