/*
 * Presenter for the reply detail screen that turns view requests into network calls and reports
 * the results back to the view. Each method builds a request through Api, ties it to the lifecycle
 * owner with a transform, and subscribes with callbacks that switch the view's loading state.
 * Sending a review first escapes stray percent signs in the text. Liking only logs the outcome.
 * Loading a comment maps the response to ReviewResponse and shows its first entry.
 */
package com.soltetec.diskpanda.view.activity

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.model.ReviewResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils

import java.util.ArrayList

class ReplyDetailPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<ReplyDetailContract.View>(lifecycleOwner),
    ReplyDetailContract.Presenter {
    override fun sendReview(
        atId: String?,
        fid: String?,
        content: String?,
        fromUid: String?,
        images: ArrayList<String>
    ) {
        // A % already followed by two hex digits, as in %41, is left alone, while "50% off"
        // becomes "50%25 off", so every % left in the text starts an escape; null content stays
        // null.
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
     * Both callbacks log an empty message, and the view is never told whether the like succeeded.
     */
    override fun likeReview(fid: String?, shareUid: String?, commentId: String?, support: Int) {
        subscribeTo(
            request(
                Api.likeReview(fid, shareUid, commentId, support)
            ).transformMsg(mLifecycleOwner),
            onError = { logD(this, "") },
            onNext = { logD(this, "") })
    }

    /**
     * On error only the loading view is hidden. A null or empty list also just hides loading;
     * otherwise only the first entry of the list reaches the view.
     */
    override fun getCommentDetail(uid: String?, fid: String?, commentId: String?) {
        subscribeTo(
            request(
                Api.getCommentDetail(uid, fid, commentId)
            ).compose(RxUtils.rxTranslate2Bean(ReviewResponse::class.java))
                .transform(mLifecycleOwner),
            onError = { view.hideLoading() },
            onSubscribe = { view.showLoading() },
            onNext = { it ->
                view.hideLoading()
                if (!it.list.isNullOrEmpty()) {
                    view.showReview(it.list!![0])
                }
            })
    }
}
