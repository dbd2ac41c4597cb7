/*
 * Runs the file preview screen's network requests and passes their results to the view. Each
 * request builds an Rx chain bound to the lifecycle owner, so it stops with that owner, and then
 * reports results through view callbacks. Folder creation reports both failure and success with a
 * toast. The transfer count merges a figure from the server with local helper counts.
 */
package com.soltetec.diskpanda.view.fragment.main

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.DownloadingCloudTaskResponse
import com.soltetec.diskpanda.model.TrafficFlow
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.UploadFileHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils

class FilePreviewPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<FilePreviewContract.View>(lifecycleOwner), FilePreviewContract.Presenter {

    override fun createFolder(name: String) {
        // Loading is shown on start and hidden on both error and completion; createDirSuccess runs
        // only after completion.
        Api.createDir("0", name)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                onError = {
                    view.hideLoading()
                    ToastUtils.showShort("Create failed:${it.message}")
                },
                onComplete = {
                    view.hideLoading()
                    ToastUtils.showShort("Create successfully")
                    view.createDirSuccess()
                },
                onStart = {
                    view.showLoading()
                }
            )
    }

    fun getTrafficFlow() {
        // Parses the reply into TrafficFlow and hands each parsed value to loadTrafficComplete;
        // only onNext is supplied.
        HttpRequest.post("user_traffic_query")
            .asRequest()
            .compose(
                RxUtils.rxTranslate2Bean(TrafficFlow::class.java)
            )
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(mLifecycleOwner))
            .subscribeTo(onNext =
            {
                view.loadTrafficComplete(it)
            })
    }

    override fun checkTransferNum() {
        Api.getCloudDownloadList("active", 1, 1)
            .request()
            .compose(
                RxUtils.rxTranslate2Bean(DownloadingCloudTaskResponse::class.java)
            )
            .map { response ->
                var localDownloadTask = 0L
                // Local counts are read inside map, so they reflect helper state when the server
                // reply arrives, not when the request starts.
                DownloadFileHelper.getInstance().downloadingCount().let {
                    localDownloadTask = it
                }
                var localUploadTask = 0L
                UploadFileHelper.getInstance().uploadingCount().let {
                    localUploadTask = it
                }
                // Adds the server's downloading count to the local download and upload counts,
                // e.g. 2 + 1 + 3 shows 6 transfers.
                response.downloading_count + localDownloadTask + localUploadTask
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(mLifecycleOwner))
            .subscribeTo(
                onNext = {
                    view.showTransferCount(it)
                },
            )
    }
}
