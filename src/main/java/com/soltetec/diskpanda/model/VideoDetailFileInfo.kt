/*
 * Wraps one optional FilePreviewModel, which defaults to null.
 */
package com.soltetec.diskpanda.model

data class VideoDetailFileInfo(
    val file: FilePreviewModel? = null
)
