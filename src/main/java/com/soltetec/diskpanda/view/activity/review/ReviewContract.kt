/*
 * Declares the presenter and view contract for posting a review. The presenter's addReview takes
 * the user's identity and auth values, the title and content, a target id, a box type and a user
 * file. On success, the view gets reviewSuccess with a video id.
 */
package com.soltetec.diskpanda.view.activity.review

import com.soltetec.diskpanda.base.mvp.BaseContract

interface ReviewContract {
    interface Presenter : BaseContract.BasePresenter<View> {
        fun addReview(
            uid: String,//用户id
            auth: String,
            authkey: String,
            username: String,//用户名
            formash: String,
            title: String,
            content: String,//内容
            id: String,
            boxType: Int,
            userFile: String
        )
    }

    interface View : BaseContract.BaseView {
        fun reviewSuccess(videoId: String)        //发表评论成功
    }
}
