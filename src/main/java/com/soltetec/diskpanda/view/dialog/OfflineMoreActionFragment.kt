/*
 * Bottom sheet for one offline file that shows its icon, name and last-modified time and offers a
 * single action whose effect depends on the record. newInstance stores the file in the arguments,
 * and initData reads it back and fills the views. A click on llDownload can take one of three
 * paths. For a folder, it scans the offline and download records, may ask for confirmation, and
 * then deletes the folder through the presenter. For a file that is still downloading, it sends a
 * delete to DownloadService; for any other file, it asks the presenter to remove it, and
 * removeSuccess then broadcasts a refresh and closes the sheet.
 */
package com.soltetec.diskpanda.view.dialog

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf

import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.mvp.BaseBottomDialogMvpFragment
import com.soltetec.diskpanda.event.RefreshOfflineFileEvent
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.download.DownloadFile
import com.soltetec.diskpanda.model.download.OfflineFile
import com.soltetec.diskpanda.service.DownloadService
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.OfflineFileHelper
import com.soltetec.diskpanda.utils.tool.RxUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File

import org.greenrobot.eventbus.EventBus

class OfflineMoreActionFragment : BaseBottomDialogMvpFragment<OfflineMoreActionPresenter>(),
    OfflineMoreActionContract.View {

    companion object {
        /**
         * The "data" key must match the one initData reads back with getParcelable.
         */
        fun newInstance(offlineFile: OfflineFile): OfflineMoreActionFragment {
            val fragment = OfflineMoreActionFragment()
            fragment.arguments = bundleOf(
                "data" to offlineFile
            )
            return fragment
        }
    }

    /**
     * Null until initData runs; if the argument is missing it stays null, and both initData and
     * the click handler fall back to an empty path and name.
     */
    private var offlineFile: OfflineFile? = null

    override fun bindLayout(): Int = R.layout.fragment_offline_more_action

    override fun bindPresenter(): OfflineMoreActionPresenter =
        OfflineMoreActionPresenter(this)

    @SuppressLint("SetTextI18n")
    override fun initData() {
        offlineFile = arguments?.getParcelable("data")
        if (offlineFile?.isDownloading == true) {
            requireView().findViewById<TextView>(R.id.tvOffline).text = "Cancel Download"
        } else {
            requireView().findViewById<TextView>(R.id.tvOffline).text = "Remove from Device"
        }
        val path = offlineFile?.path ?: ""
        val fileName = offlineFile?.fileName ?: ""
        val file = File(path, fileName)
        // The preview model exists only to pick an icon, and is_dir comes from the local file, so
        // a folder gets a directory icon.
        val previewModel = FilePreviewModel()
        previewModel.file_name = file.name
        previewModel.fid_org = "0"
        previewModel.is_dir = if (file.isDirectory) 1 else 0
        GlideUtils.load(
            context,
            CommonUtils.getFileIcon(previewModel),
            requireView().findViewById<ImageView>(R.id.ivPoster)
        )
        requireView().findViewById<TextView>(R.id.tvName).text = file.name
        requireView().findViewById<TextView>(R.id.tvInfo).text =
            TimeUtils.formatFileTime(FileUtils.getFileLastModified(file))
    }

    override fun loadData() {
    }

    override fun initView() {
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.llDownload).setOnClickListener {

            // Rebuilt from the record on each click instead of being cached from initData.
            val path = offlineFile?.path ?: ""
            val fileName = offlineFile?.fileName ?: ""
            val file = File(path, fileName)

            if (file.isDirectory) {

                // Filled inside the map step and read in onNext, so the download deletes wait
                // until after the scan; each click starts with a fresh list.
                val pendingDownloads = ArrayList<DownloadFile>()
                Observable.just(file).map {
                    val list = ArrayList<OfflineFile>()

                    if (it.isDirectory) {
                        for (offlineFile in OfflineFileHelper.getInstance().allOfflineFiles()) {
                            val temp = File(offlineFile.path, offlineFile.fileName)
                            // Any record whose path lies under the folder path counts, excluding
                            // the folder itself.
                            if (file.path != temp.path && temp.path.startsWith(file.path + File.separator)) {
                                list.add(offlineFile)
                            }
                        }

                        // Downloads under the folder that are not already in the offline list are
                        // collected here and get a delete request once the deletion goes ahead.
                        for (downloadFile in DownloadFileHelper.getInstance().allDownloadFiles()) {
                            // A download counts when its localPath is the folder or lies under it,
                            // and containsFile finds no offline record with the same path and file
                            // name.
                            if ((downloadFile.localPath == file.path ||
                                        downloadFile.localPath.startsWith(file.path + File.separator)) && !containsFile(
                                    list,
                                    downloadFile
                                )
                            ) {
                                pendingDownloads.add(downloadFile)
                            }
                        }
                    }
                    return@map list
                }.compose(RxUtils.rxSchedulerHelper())
                    .`as`(RxUtils.bindLifecycleOwner(this))
                    .subscribe(object : Observer<ArrayList<OfflineFile>> {
                        override fun onSubscribe(d: Disposable) {
                            // The loading view shown here is hidden in both onNext and onError, so
                            // each ending of the scan clears it.
                            showLoadingView()
                        }

                        override fun onNext(list: ArrayList<OfflineFile>) {
                            hideLoadingView()
                            // Nested offline records mean the user must confirm first; cancelling
                            // the dialog deletes nothing and sends no download deletes.
                            if (list.isNotEmpty()) {
                                context?.let {
                                    OfflineFileDeleteDialog(it, list) {
                                        pendingDownloads.forEach { d -> collectDownload(d) }
                                        // Only the folder itself, with its path and name, is
                                        // passed to the presenter; the nested records are listed
                                        // for confirmation only.
                                        val offlineFile = OfflineFile()
                                        offlineFile.fileName = fileName
                                        offlineFile.path = path
                                        mPresenter.deleteFiles(arrayListOf(offlineFile))
                                    }.show()
                                }
                            } else {
                                // With no nested offline records the deletion goes ahead without
                                // asking.
                                pendingDownloads.forEach { d -> collectDownload(d) }
                                val offlineFile = OfflineFile()
                                offlineFile.fileName = fileName
                                offlineFile.path = path
                                mPresenter.deleteFiles(arrayListOf(offlineFile))
                            }
                        }

                        override fun onError(e: Throwable) {
                            // A failed scan only hides the loading view; nothing is deleted and no
                            // message is shown.
                            hideLoadingView()
                        }

                        override fun onComplete() {

                        }

                    })
            } else {
                if (offlineFile?.isDownloading == true) {
                    offlineFile?.let {
                        // 文件正在下载中
                        val downloadFile = DownloadFileHelper.getInstance()
                            .findDownloadByPath(it.path, it.fileName)
                        // With no matching download record nothing happens and the sheet stays
                        // open.
                        downloadFile?.let { download ->
                            DownloadService.start(
                                context,
                                "action_delete",
                                download.fid,
                                download.url,
                                download.localPath,
                                download.fileName
                            )
                            // Unlike removeSuccess, this path closes the sheet without posting
                            // RefreshOfflineFileEvent.
                            dismiss()
                        }
                    }
                } else {
                    // The outcome comes back through removeSuccess.
                    mPresenter.removeFromDevice(path, fileName)
                }
            }

        }
    }

    /**
     * Uses the application context because this is called after the folder scan, which may
     * finish after the fragment is gone.
     */
    private fun collectDownload(downloadFile: DownloadFile) {
        DownloadService.start(
            MyApplication.getContext(),
            "action_delete", downloadFile.fid, downloadFile.url, downloadFile.localPath,
            downloadFile.fileName
        )
    }

    /**
     * Linear scan that returns true at the first record whose path equals the download's localPath
     * and whose fileName equals its fileName.
     */
    private fun containsFile(
        offlineFiles: ArrayList<OfflineFile>,
        downloadFile: DownloadFile
    ): Boolean {
        for (offlineFile in offlineFiles) {
            if (offlineFile.path == downloadFile.localPath && offlineFile.fileName == downloadFile.fileName) {
                return true
            }
        }
        return false
    }

    override fun removeSuccess() {
        // Lets subscribers reload the offline list before the sheet closes.
        EventBus.getDefault().post(RefreshOfflineFileEvent())
        dismiss()
    }

}
