/*
 * Reads the stored downloading records and reports them to the view. Both methods wrap the work in
 * Observable.just("").map, so the helper query runs inside the Rx chain with rxSchedulerHelper
 * applied and the subscription bound to the lifecycle owner. loadAllDownloadFile clears selection
 * and corrects stale statuses before showing the list and toggling the swipe indicator.
 * checkDownloadCount only computes the flag for the pause-all control.
 */
package com.soltetec.diskpanda.view.fragment.main

import androidx.lifecycle.LifecycleOwner
import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.model.download.DownloadFile
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import io.reactivex.Observable

class DownloadingPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<DownloadingContract.View>(lifecycleOwner),
    DownloadingContract.Presenter {
    override fun loadAllDownloadFile() {
        Observable.just("")
            .map {
                val allDownloadFiles =
                    DownloadFileHelper.getInstance().allDownloadingFile()
                allDownloadFiles.forEach { downloadFile ->
                    downloadFile.select = false
                    // The view is asked for each file whether it is really running, and a null fid
                    // is checked as the empty string.
                    val isDownloading = view.isDownloading(downloadFile.fid ?: "")
                    // Files in status 5 or 4 that are not actually running are set to status 2
                    if (!isDownloading && (downloadFile.status == 5 || downloadFile.status == 4)) {
                        downloadFile.status = 2
                    }
                }
                return@map allDownloadFiles
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(mLifecycleOwner))
            .subscribeTo(
                onError = {
                    view.hideSwipe()
                },
                onSubscribe = {
                    view.showSwipe()
                },
                onNext = { list: List<DownloadFile> ->
                    view.hideSwipe()
                    view.showDownloadingFile(list)
                }
             )
    }

    override fun checkDownloadCount() {
        Observable.just("")
            .map {
                val allDownloadFiles =
                    DownloadFileHelper.getInstance().allDownloadingFile()
                // flag becomes true as soon as one record has a status other than 2 and stays
                // false for an empty list, so statuses [2, 2, 4] give true.
                var flag = false
                for (downloadFile in allDownloadFiles) {
                    if (downloadFile.status != 2) {
                        flag = true
                        break
                    }
                }
                return@map flag
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(mLifecycleOwner))
            .subscribeTo (
                onNext = {
                    view.showPauseAll(it)
                }
             )
    }
}
