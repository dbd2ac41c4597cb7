/*
 * Declares the MVP pair for replying to a review: the presenter likes reviews and sends replies
 * with image paths, and the view is told when a reply succeeds.
 */
package com.soltetec.diskpanda.view.activity

import com.soltetec.diskpanda.base.mvp.BaseContract

interface ReplyContract {

    interface Presenter : BaseContract.BasePresenter<View> {
        fun likeReview(fid: String?, shareUid: String?, commentId: String?, support: Int)

        fun sendReview(
            atId: String?, fid: String?, content: String?,
            fromUid: String?, images: ArrayList<String>,
        )

    }


    interface View : BaseContract.BaseView {

        fun reviewSuccess()
    }

}
