/*
 * Declares the presenter and view contract for the review detail screen. Through the presenter,
 * the screen can post a reply that carries the quoted author's id, name, avatar, time and content,
 * send a review to a fid, and like a post by tid and pid. The view is told only that posting
 * succeeded.
 */
package com.soltetec.diskpanda.view.activity.review

import com.soltetec.diskpanda.base.mvp.BaseContract
import java.io.UnsupportedEncodingException

interface ReviewDetailContract {
    interface Presenter : BaseContract.BasePresenter<View> {
        @Throws(UnsupportedEncodingException::class)
        fun addReply(
            uid: String,//用户id
            username: String,//用户名
            tid: String,
            htmlOn: Int,
            auth: String,
            authkey: String,
            formash: String,
            content: String,//内容
            userFile: String,
            repquote: String,
            authorId: String,
            pid: String,
            authorUsername: String,
            authorAvatar: String,
            authorTime: String,
            authorContent: String,

            reply: Int
        )

        /**
         * 发表评论
         */
        fun sendReview(fid: String, content: String, fromUid: String)

        //点赞
        fun doLike(auth: String, authkey: String, formash: String, tid: String, pid: String)
    }

    interface View : BaseContract.BaseView {
        /**
         * It takes no argument, unlike ReviewContract's reviewSuccess, which receives an id.
         */
        fun reviewSuccess()        //发表评论成功
    }
}
