/*
 * Declares the MVP pair for a single comment's detail screen. The presenter loads one comment by
 * uid, fid and commentId and hands it to showReview; it also likes reviews and sends replies,
 * reported through reviewSuccess.
 */
package com.soltetec.diskpanda.view.activity

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.ReviewItem

interface ReplyDetailContract {

    interface Presenter : BaseContract.BasePresenter<View> {
        fun likeReview(fid: String?, shareUid: String?, commentId: String?, support: Int)

        fun sendReview(
            atId: String?, fid: String?, content: String?,
            fromUid: String?, images: ArrayList<String>,
        )

        fun getCommentDetail(uid: String?, fid: String?, commentId: String?)

    }


    interface View : BaseContract.BaseView {
        fun showReview(item: ReviewItem)

        fun reviewSuccess()
    }

}
