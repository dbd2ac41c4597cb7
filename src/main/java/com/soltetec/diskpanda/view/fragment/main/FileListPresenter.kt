/*
 * Runs the main file list's delete and upload-status actions and reports each result to the view.
 * Deleting first calls the server; once that request emits, each file's local downloads and
 * offline records are removed, then loading is hidden, user info is reloaded and a refresh event
 * is posted. Upload checking counts stored upload records under a parent id. Both chains are bound
 * to the lifecycle owner given to the constructor.
 */
package com.soltetec.diskpanda.view.fragment.main

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.toMsg
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.OfflineFileHelper
import com.soltetec.diskpanda.utils.helper.UploadFileHelper
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils

import io.reactivex.Observable

import java.io.File

import org.greenrobot.eventbus.EventBus

class FileListPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<FileListContract.View>(lifecycleOwner),
    FileListContract.Presenter {

    override fun deleteFiles(fidList: ArrayList<String>, shareFid: String?, fromUid: String?) {
        Api.deleteFile(fidList, shareFid, fromUid).request().toMsg().map {
            // Remove local downloads and offline copies of the deleted files
            fidList.forEach {fid->
                val localFiles = ArrayList(DownloadFileHelper.getInstance().findDownloadByFid(fid) ?: ArrayList())
                localFiles.forEach {
                    // The file on disk is deleted before its download records are removed, because
                    // the records hold the path and file name needed to find it.
                    File(it.localPath, it.fileName).delete()
                }
                DownloadFileHelper.getInstance().delete(localFiles)
                OfflineFileHelper.getInstance().deleteOfflineFiles(ArrayList(OfflineFileHelper.getInstance().findOfflineFileByFid(fid)))
            }
        }.transform(mLifecycleOwner)
            .subscribeTo(errorAction = {
                ToastUtils.showShort("Delete Failed:" + it.message)
                view.hideLoadingView()
            }, loadingAction = {
                view.showLoadingView()
            }, nextAction = {
                view.hideLoadingView()
                ToastUtils.showShort("Deleted successfully")
                UserDataHelper.getInstance().loadUserInfo()
                EventBus.getDefault().post(RefreshFileListEvent())
                view.fileDelete()
            })
    }


    override fun checkUploadFiles(parentId: String) {
        // The empty string only starts the chain, so the database lookup in map runs under the
        // scheduler helper.
        Observable.just("")
            .map {
                // Yields the count of pending upload records, for example 3, which the view shows
                // as uploading info.
                UploadFileHelper.getInstance().loadAllByParentId(parentId).size
            }.compose(RxUtils.rxSchedulerHelper()).`as`(RxUtils.bindLifecycleOwner(mLifecycleOwner))
            .subscribeTo(loadingAction = {
            }, nextAction = {
                view.showUploadingInfo(it)
            })
    }
}
