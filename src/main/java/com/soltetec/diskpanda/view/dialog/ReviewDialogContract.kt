/*
 * Declares the calls the comments sheet makes to its presenter and the callbacks that bring
 * results back. showReviews and showMoreReviews feed the list, loadMoreFailed ends a failed page
 * load, reviewSuccess follows a posted comment, and showReviewNum delivers the count as text. Page
 * numbers start at 1.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.ReviewItem

/**
 * The comments sheet of a file: its comments page by page, their count, liking one and posting a
 * new one.
 */
interface ReviewDialogContract {

    interface Presenter : BaseContract.BasePresenter<View> {
        fun sendReview(atId: String?, fid: String?, content: String?, fromUid: String?, images: ArrayList<String>)

        fun getReviewNum(fid: String?, shareUid: String?)

        /** status 1 likes the comment, 0 takes the like back. */
        fun likeReview(fid: String?, shareUid: String?, commentId: String?, status: Int)

        /** First page; replaces what is shown. */
        fun getReviews(fid: String?, fromUid: String?, currPage: Int, pageSize: Int, sort: String)

        /** A later page; added below what is shown. */
        fun getMoreReviews(fid: String?, fromUid: String?, currPage: Int, pageSize: Int, sort: String)
    }

    interface View : BaseContract.BaseView {
        fun showReviews(list: ArrayList<ReviewItem>)

        fun showMoreReviews(list: ArrayList<ReviewItem>)

        fun loadMoreFailed()

        fun reviewSuccess()

        fun showReviewNum(num: String)
    }
}
