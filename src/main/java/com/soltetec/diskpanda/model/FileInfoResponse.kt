/*
 * Wraps one optional file preview model together with a uid string.
 */
package com.soltetec.diskpanda.model

data class FileInfoResponse(
        val file: FilePreviewModel? = null,
        val uid: String? = null
)
