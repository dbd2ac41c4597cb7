package com.soltetec.diskpanda.model

/**
 * A page of comments (or of replies to one comment).
 */
data class ReviewResponse(
    val list: ArrayList<ReviewItem>? = null
)
