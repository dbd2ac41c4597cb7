package com.soltetec.diskpanda.model

/**
 * A local file or folder picked for upload.
 */
data class FileModel(
    val path: String? = null,
    val name: String? = null
)
