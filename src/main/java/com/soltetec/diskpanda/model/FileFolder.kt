/*
 * A value holder of four optional String fields, each defaulting to null.
 */
package com.soltetec.diskpanda.model

data class FileFolder(
    val shareFid: String? = null,
    val parentId: String? = null,
    val fromUid: String? = null,
    val fileName: String? = null
)
