/*
 * img and both its fields may be null, so read img?.id before sending it.
 */
package com.soltetec.diskpanda.model

/**
 * Answer of a comment picture upload: img.id is the id to send with the comment.
 */
data class UploadImgResponse(
    val img: Img? = null
) {
    data class Img(
        val id: String? = null,
        val url: String? = null
    )
}
