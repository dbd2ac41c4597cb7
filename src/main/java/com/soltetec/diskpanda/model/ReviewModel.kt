package com.soltetec.diskpanda.model

/**
 * A comment thread as the review screen holds it; postreview carries the like state of the post.
 */
data class ReviewModel(
    val postreview: PostReview = PostReview()
) {
    /** support is the like count, support_status 1 when the user liked it. */
    data class PostReview(
        var support: Int = 0,
        var support_status: Int = 0
    )
}
