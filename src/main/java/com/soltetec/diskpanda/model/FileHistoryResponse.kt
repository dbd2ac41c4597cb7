/*
 * Pairs an optional FileHistory with an optional list of FileVersion entries; both default to
 * null.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

data class FileHistoryResponse(
    val file: FileHistory? = null,
    val list: ArrayList<FileVersion>? = null
)
