/*
 * Holds a file's name, thumb and size, plus an optional latest FileVersion; the size defaults to
 * 0.
 */
package com.soltetec.diskpanda.model

data class FileHistory(
    val file_name: String? = null,
    val thumb: String? = null,
    val file_size: Long = 0,
    val last_version: FileVersion? = null
)
