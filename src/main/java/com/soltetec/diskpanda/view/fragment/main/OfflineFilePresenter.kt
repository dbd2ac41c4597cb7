/*
 * Presenter for the offline-files screen. Each operation wraps its blocking helper work in a
 * single-item Observable map, then passes it through transform with the lifecycle owner. It
 * reports to the view through subscribeTo callbacks that toggle a progress indicator and deliver
 * the result. Loading merges offline-file records with matching download records and with the
 * disk. Deleting removes records and then disk files. Removing from device only collects nested
 * entries and asks DownloadService to delete downloads.
 */
package com.soltetec.diskpanda.view.fragment.main

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.model.DeleteDownloadEvent
import com.soltetec.diskpanda.model.download.OfflineFile
import com.soltetec.diskpanda.service.DownloadService
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.OfflineFileHelper

import io.reactivex.Observable

import java.io.File

import org.greenrobot.eventbus.EventBus

class OfflineFilePresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<OfflineFileContract.View>(lifecycleOwner), OfflineFileContract.Presenter {

    override fun getOfflineFiles() {
        // Emits one item so the map body runs once; the item itself is unused.
        Observable.just("")
            .map {
                val offlineFiles = OfflineFileHelper.getInstance().allOfflineFiles()
                for (file in offlineFiles) {

                    // Looks up the download record by the same folder and name pair; entries with
                    // no record keep their current downloading and thumb values.
                    val downloadFile =
                        DownloadFileHelper.getInstance().findDownloadByPath(file.path, file.fileName)
                    if (downloadFile != null) {
                        // Any status other than 1 marks the entry as still downloading.
                        file.downloading = downloadFile.status != 1
                        file.thumb = downloadFile.thumb
                    }
                    // Reflects whether the file is currently on disk, independent of both record
                    // stores.
                    file.exist = File(file.path, file.fileName).exists()
                }
                offlineFiles
            }
            .transform(mLifecycleOwner)
            .subscribeTo(
                { view.hideSwipe() },
                {},
                { view.showSwipe() },
                {},
                {
                    // The filled list reaches the view only here, after the swipe indicator is
                    // hidden.
                    view.hideSwipe()
                    view.showOfflineFiles(it)
                })
    }


    /**
     * Deletes each selected entry's records, then its file or folder on disk; for a folder, the
     * download records and offline records beneath it are deleted too.
     */
    override fun deleteFiles(downloadFiles: MutableList<OfflineFile>) {
        Observable.just(downloadFiles)
            .map { list ->
                list.forEach { downloadFile ->
                    var file = File(downloadFile.path, downloadFile.fileName)
                    val offlineFiles = OfflineFileHelper.getInstance().allOfflineFiles()
                    if (file.isDirectory) {
                        val downloads =
                            DownloadFileHelper.getInstance()
                                .allDownloadedFiles().filter {
                                    // Any download whose local path lies inside this folder is
                                    // deleted with it.
                                    isInside(it.localPath, file.path)
                                }.toMutableList()
                        // Download records are matched by localPath against the folder's full
                        // path.
                        DownloadFileHelper.getInstance().delete(ArrayList(downloads))
                        // Offline records store folder and name separately, so the folder's full
                        // path is rebuilt here to match against their path field.
                        val parent = "${downloadFile.path}${File.separator}${downloadFile.fileName}"
                        offlineFiles.filter {
                            // Example with folder /a/b: an entry whose path is /a/b or /a/b/c
                            // matches, while /a/bc does not, because the separator is appended
                            // before the prefix check.
                            isInside(it.path, parent)
                        }.forEach {
                            OfflineFileHelper.getInstance().deleteOfflineFile(it)
                        }
                    } else {
                        // A plain file is matched to a single download record by folder and name,
                        // and nothing is deleted when none is found.
                        val download = DownloadFileHelper.getInstance()
                            .findDownloadByPath(downloadFile.path, downloadFile.fileName)
                        if (download != null) {
                            DownloadFileHelper.getInstance().delete(download)
                        }
                    }
                    // The entry's own offline record is removed for files and folders alike.
                    OfflineFileHelper.getInstance()
                        .deleteOfflineFile(downloadFile.path, downloadFile.fileName)
                    // The event carries the whole selection and is posted once per entry in the
                    // loop.
                    EventBus.getDefault().post(DeleteDownloadEvent(downloadFiles))
                    // Disk removal comes last, after the entry's records have been deleted.
                    FileUtils.delete(file)
                }
            }
            .transform(mLifecycleOwner)
            .subscribeTo(
                { view.hideLoadingView() },
                {},
                { view.showLoadingView() },
                {},
                {
                    view.hideLoadingView()
                    view.deleteSuccess()
                }
            )
    }

    /**
     * True when the list holds an element equal to offlineFile under OfflineFile equality.
     */
    private fun checkDownloadFile(
        downloadFiles: MutableList<OfflineFile>,
        offlineFile: OfflineFile
    ): Boolean {
        val size = downloadFiles.filter {
            it == offlineFile
        }.toList().size
        return size > 0
    }

    /**
     * True when the path is the folder itself or lies beneath it.
     */
    private fun isInside(path: String, folder: String): Boolean =
        path == folder || path.startsWith(folder + File.separator)


    /**
     * Deletes no files itself. For each selected folder it gathers the offline entries nested
     * inside that were not themselves selected. It also sends an action_delete request to
     * DownloadService for every download under that folder. Selected plain files add nothing.
     */
    override fun removeFromDevice(downloadFiles: MutableList<OfflineFile>) {
        Observable.just(downloadFiles)
            .map { list ->
                val result = ArrayList<OfflineFile>()
                val offlineFiles = OfflineFileHelper.getInstance().allOfflineFiles()
                list.forEach {
                    val file = File(it.path, it.fileName)
                    if (file.isDirectory) {
                        offlineFiles.forEach { offlineFile ->
                            val targetFile = File(offlineFile.path, offlineFile.fileName)
                            // The folder itself is excluded; only entries strictly inside it,
                            // found by path prefix, are collected.
                            if (file.path != targetFile.path && isInside(targetFile.path, file.path)) {
                                // Entries already in the selection are skipped, so the view
                                // receives only the extra nested ones.
                                if (!checkDownloadFile(downloadFiles, offlineFile)) {
                                    result.add(offlineFile)
                                }
                            }
                        }
                        val downloads =
                            DownloadFileHelper.getInstance()
                                .allDownloadFiles().filter { download -> isInside(download.localPath, file.path) }
                                .toMutableList()
                        // Each matching download gets its own service start carrying its id, url,
                        // local path and name.
                        downloads.forEach { download ->
                            DownloadService.start(
                                MyApplication.getContext(),
                                "action_delete",
                                download.fid,
                                download.url,
                                download.localPath,
                                download.fileName
                            )
                        }
                    }
                }

                // Nested selected folders can collect the same entry twice: selecting /x and /x/y
                // adds /x/y/z once for each, and distinct keeps one.
                result.distinct().toMutableList()
            }
            .transform(mLifecycleOwner)
            .subscribeTo(
                { view.hideLoadingView() },
                {},
                { view.showLoadingView() },
                {},
                {
                    view.hideLoadingView()
                    // The view gets both the original selection and the nested entries found.
                    view.showDeleteFiles(downloadFiles, it)
                }
            )
    }
}
