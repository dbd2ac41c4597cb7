/*
 * Presenter for the review dialog. Each method sends one Api request, converts the raw response
 * into a model where needed, and binds it to mLifecycleOwner through transform or transformMsg. It
 * then reports the outcome to the contract view. Sending a review and loading the first page show
 * and hide a loading indicator and toast errors. Loading more pages and liking a review stay
 * silent.
 */
package com.soltetec.diskpanda.view.dialog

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

class ReviewDialogPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<ReviewDialogContract.View>(lifecycleOwner),
    ReviewDialogContract.Presenter {

    override fun sendReview(
        atId: String?,
        fid: String?,
        content: String?,
        fromUid: String?,
        images: ArrayList<String>
    ) {
        // Escape any '%' that does not start a valid percent-encoded sequence
        val newContent = content?.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
        // The content is escaped first, so "100% done" becomes "100%25 done" while "%41" stays as
        // it is. The loading view is hidden on both the error path and the success path.
        Api.sendReview(atId, fid, newContent, fromUid, images)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo({
                view.hideLoadingView()
                ToastUtils.showShort("Send failed:${it.message}")
            }, onStart = {
                view.showLoadingView()
            }, onSuccess = {
                view.hideLoadingView()
                view.reviewSuccess()
            })
    }

    /**
     * The response is decoded into a plain HashMap and only the "count" entry is read. If that key
     * is missing, the string template passes the text "null" to showReviewNum.
     */
    override fun getReviewNum(fid: String?, shareUid: String?) {
        Api.getReviewNum(fid, shareUid)
            .request()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .transform(mLifecycleOwner)
            .subscribeTo(onSuccess = {
                logD("")
                val num = it["count"]
                view.showReviewNum("$num")
            })
    }

    /**
     * The status is sent as given, and both outcomes are only logged, so the view gets no feedback
     * either way.
     */
    override fun likeReview(fid: String?, shareUid: String?, commentId: String?, status: Int) {
        Api.likeReview(fid, shareUid, commentId, status)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(onError = {
                logD("")
            }, onSuccess = {
                logD("")
            })
    }

    /**
     * Loads the first page. A null response or a null list becomes an empty list, so showReviews
     * always gets a non-null ArrayList.
     */
    override fun getReviews(
        fid: String?,
        fromUid: String?,
        currPage: Int,
        pageSize: Int,
        sort: String
    ) {
        Api.fileReviews(fid, fromUid, currPage, pageSize, sort)
            .request()
            .compose(RxUtils.rxTranslate2Bean(ReviewResponse::class.java))
            .transform(mLifecycleOwner)
            .subscribeTo({
                view.hideLoading()
                ToastUtils.showShort("Load failed:${it.message}")
            }, onStart = {
                view.showLoading()
            }, onSuccess = {
                view.hideLoading()
                view.showReviews(ArrayList(it?.list ?: arrayListOf()))
            })
    }

    /**
     * Uses the same request as getReviews but shows no loading indicator. On failure it calls
     * loadMoreFailed instead of showing a toast, and results are appended through showMoreReviews.
     */
    override fun getMoreReviews(
        fid: String?,
        fromUid: String?,
        currPage: Int,
        pageSize: Int,
        sort: String
    ) {
        Api.fileReviews(fid, fromUid, currPage, pageSize, sort)
            .request()
            .compose(RxUtils.rxTranslate2Bean(ReviewResponse::class.java))
            .transform(mLifecycleOwner)
            .subscribeTo(onError = {
                view.loadMoreFailed()
            }, onStart = {

            }, onSuccess = {
                view.showMoreReviews(ArrayList(it?.list ?: arrayListOf()))
            })
    }
}
