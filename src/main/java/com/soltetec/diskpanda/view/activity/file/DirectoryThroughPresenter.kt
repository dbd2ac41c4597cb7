/*
 * Drives the network work for the directory screen. Each method starts an Api request, runs it
 * through the shared Rx helpers bound to mLifecycleOwner, and passes the result to the contract
 * view. createFolder wraps its call in loading state, getMembers merges two requests into one view
 * update, and the others fetch a review count or the parent chain; nothing is cached.
 */
package com.soltetec.diskpanda.view.activity.file

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.model.FileParentResponse
import com.soltetec.diskpanda.model.ShareFileMemberResponse
import com.soltetec.diskpanda.model.ShareFileUpdateResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class DirectoryThroughPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<DirectoryThroughContract.View>(lifecycleOwner), DirectoryThroughContract.Presenter {
    /**
     * Loading is shown on subscribe and hidden on both error and success, so the spinner clears
     * however the request ends; createDirSuccess is reported only on onNext.
     */
    override fun createFolder(name: String, parentId: String) {
        Api.createDir(parentId, name).request().transformMsg(mLifecycleOwner).subscribeTo(
                onError = {
                    view.hideLoading()
                    ToastUtils.showShort("Create failed:${it.message}")
                },
                onSubscribe = {
                    view.showLoading()
                },
                onNext = {
                    view.hideLoading()
                    view.createDirSuccess()
                    ToastUtils.showShort("Create successfully")
                })

    }

    override fun getMembers(fid: String?, shareUid: String?, shareFid: String?) {
        // zip waits for one result from each request and emits them as a Pair, members first, so
        // showMember gets both responses or nothing; if either request fails, the error is only
        // logged and the view is not updated.
        Observable.zip(
            Api.getShareMembers(fid, 1, 10, shareUid).request()
                .compose(RxUtils.rxTranslate2Bean(ShareFileMemberResponse::class.java)),
            Api.getShareFileUpdate(1, 1, shareFid, "0", arrayListOf()).request()
                .compose(RxUtils.rxTranslate2Bean(ShareFileUpdateResponse::class.java)),
            BiFunction { t1: ShareFileMemberResponse, t2: ShareFileUpdateResponse -> Pair(t1, t2) }
        ).compose(RxUtils.rxSchedulerHelper()).`as`(RxUtils.bindLifecycleOwner(mLifecycleOwner))
            .subscribeTo(
                onError = {
                    logD(it.message)
                },
                onSubscribe = {

                },
                onNext = {
                    view.showMember(it.first, it.second)
                }
            )
    }

    /**
     * The response is read as a raw HashMap, and its "count" entry is cast to Int before being
     * turned into text for the view; errors are only logged.
     */
    override fun getReviewNum(fid: String?, shareUid: String?) {
        Api.getReviewNum(fid, shareUid).request().compose(
            RxUtils.rxTranslate2Bean(
                HashMap::class.java
            )
        ).transform(mLifecycleOwner).subscribeTo(
            onError = {
                logD("")
            },
            onNext = {
                logD("")
                view.showReviewNum((it["count"] as Int).toString())
            }
        )
    }

    /**
     * A missing list in the response is replaced by an empty one, so parentList always receives a
     * non-null list.
     */
    fun getParentList(fid: String?) {
        Api.getParentList(fid).request().compose(RxUtils.rxTranslate2Bean(FileParentResponse::class.java))
            .transform(mLifecycleOwner).subscribeTo(
                onNext = {
                    view.parentList(it.list ?: arrayListOf())
                }
            )
    }

}
