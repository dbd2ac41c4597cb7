/*
 * Reads every upload record through UploadFileHelper inside an RxJava map step, then delivers the
 * result to the view on the schedulers set by RxUtils. The stream is bound to the lifecycle owner.
 * Each call builds a new one-item stream, and nothing is kept in the presenter between calls.
 */
package com.soltetec.diskpanda.view.fragment.main

import androidx.lifecycle.LifecycleOwner
import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.helper.UploadFileHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import io.reactivex.Observable

class UploadingPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<UploadingContract.View>(lifecycleOwner), UploadingContract.Presenter {

    override fun loadAllUploadingFile() {
        // The single item only starts the chain. Its value is ignored, and the load happens in
        // map.
        Observable.just("")
            .map {
                val files = UploadFileHelper.getInstance().loadAll()
                for (downloadFile in files) {
                    // This clears any earlier selection, so the list opens with nothing selected.
                    downloadFile.select = false
                    if (downloadFile.status == 1 || downloadFile.status == 0 || downloadFile.status == 4) {
                        //状态为0、1、4的改为暂停状态(5)
                        downloadFile.status = 5
                    }
                    // Clamps progress so it never passes the total; for example, 120 of 100
                    // becomes 100.
                    if (downloadFile.uploadSize > downloadFile.size) {
                        downloadFile.uploadSize = downloadFile.size
                    }
                }
                return@map files
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(mLifecycleOwner))
            .subscribeTo({
                // On error the refresh indicator is hidden and no list is shown.
                view.hideSwipe()
            }, start = {
                view.showSwipe()
            }) {
                view.hideSwipe()
                view.showUploadingFile(it)
            }
    }

    override fun checkDownloadCount() {
        Observable.just("")
            .map {
                val files =
                    UploadFileHelper.getInstance().loadAll()
                var result = false
                for (downloadFile in files) {
                    // For example, statuses 5, 2, 5 give true, and an empty list stays false.
                    if (downloadFile.status != 5) {
                        result = true
                    }
                }
                return@map result
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(mLifecycleOwner))
            .subscribeTo {
                view.showPauseAll(it)
            }
    }

}
