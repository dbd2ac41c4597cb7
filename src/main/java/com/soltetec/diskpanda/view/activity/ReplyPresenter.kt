/*
 * Presenter for the reply screen that sends a review or a like through Api and reports back to the
 * view. sendReview escapes stray percent signs, shows the loading view on subscribe and hides it
 * on both success and error, toasting the error message in the failure case. likeReview only logs.
 */
package com.soltetec.diskpanda.view.activity

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.tool.ToastUtils

import java.util.ArrayList

class ReplyPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<ReplyContract.View>(lifecycleOwner), ReplyContract.Presenter {
    override fun sendReview(
        atId: String?,
        fid: String?,
        content: String?,
        fromUid: String?,
        images: ArrayList<String>
    ) {
        // Null content passes through as null; "100%" becomes "100%25", while "%2F" is kept as it
        // is.
        val pattern =
            Regex("%(?![0-9a-fA-F]{2})") // Match % not followed by exactly two hexadecimal digits
        val fixedComment = content?.replace(pattern, "%25") // Replace invalid % with %25
        subscribeTo(
            request(Api.sendReview(atId, fid, fixedComment, fromUid, images)).transformMsg(mLifecycleOwner),
            onError = {
                view.hideLoadingView()
                ToastUtils.showShort("Send failed:${it.message}")
            },
            onSubscribe = {
                view.showLoadingView()
            }, onNext = {
                view.hideLoadingView()
                view.reviewSuccess()
            })
    }

    /**
     * Both callbacks log an empty message, so a failed like is invisible to the user.
     */
    override fun likeReview(fid: String?, shareUid: String?, commentId: String?, support: Int) {
        subscribeTo(
            request(
                Api.likeReview(fid, shareUid, commentId, support)
            ).transformMsg(mLifecycleOwner),
            onError = { logD(this, "") },
            onNext = { logD(this, "") })
    }
}
