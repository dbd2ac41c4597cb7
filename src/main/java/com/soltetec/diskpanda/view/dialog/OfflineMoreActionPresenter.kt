/*
 * Both public removals turn their input into File targets and pass them to remove. For each
 * target, remove deletes it from disk, then drops every offline record and every download record
 * whose path plus file name is that target or lies beneath it. All of this runs in one Rx
 * emission. showLoadingView runs on subscribe, and the loading view is hidden on either outcome,
 * with a toast on error.
 */
package com.soltetec.diskpanda.view.dialog

import androidx.lifecycle.LifecycleOwner
import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.model.download.OfflineFile
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.OfflineFileHelper
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import io.reactivex.Observable
import java.io.File

/**
 * Removes offline (downloaded) files from the device: the file or folder on disk, and the offline
 * and download records at or under it. Disk and database work runs off the main thread; the view
 * hears removeSuccess once it is done.
 */
class OfflineMoreActionPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<OfflineMoreActionContract.View>(lifecycleOwner), OfflineMoreActionContract.Presenter {

    override fun removeFromDevice(path: String, fileName: String) {
        remove(listOf(File(path, fileName)))
    }

    override fun deleteFiles(downloadFiles: List<OfflineFile>) {
        // A null path or file name becomes an empty string before the File is built.
        remove(downloadFiles.map { File(it.path ?: "", it.fileName ?: "") })
    }

    private fun remove(targets: List<File>) {
        Observable.just(targets).map { files ->
            files.forEach { target ->
                FileUtils.delete(target)
                // Every offline record is read and filtered again for each target, so records
                // under a removed folder go with it.
                val records = ArrayList(OfflineFileHelper.getInstance().allOfflineFiles().filter {
                    isAtOrUnder(File(it.path ?: "", it.fileName ?: ""), target)
                })
                // The delete calls are made only when something matched.
                if (records.isNotEmpty()) {
                    OfflineFileHelper.getInstance().deleteOfflineFiles(records)
                }
                val downloads = ArrayList(DownloadFileHelper.getInstance().allDownloadFiles().filter {
                    isAtOrUnder(File(it.localPath ?: "", it.fileName ?: ""), target)
                })
                if (downloads.isNotEmpty()) {
                    DownloadFileHelper.getInstance().delete(downloads)
                }
            }
            // The value is only a signal: onNext fires once after every target is handled. An
            // exception on any target ends the stream in onError, and the targets after it are
            // left as they were.
            true
        }.compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(mLifecycleOwner))
            .subscribeTo(
                onSubscribe = { view?.showLoadingView() },
                onError = {
                    view?.hideLoadingView()
                    ToastUtils.showShort("Remove failed:${it.message}")
                },
                onNext = {
                    view?.hideLoadingView()
                    view?.removeSuccess()
                })
    }

    private fun isAtOrUnder(file: File, target: File): Boolean {
        // The separator is appended so sibling names don't match: target /sdcard/A/dir matches
        // /sdcard/A/dir/x.mp4 but not /sdcard/A/dir2/x.mp4.
        return file.path == target.path || file.path.startsWith(target.path + File.separator)
    }
}
