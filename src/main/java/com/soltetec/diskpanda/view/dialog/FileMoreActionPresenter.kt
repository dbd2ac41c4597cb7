/*
 * Runs the actions offered for a single file: delete, unlink a sub file, star, mark watched,
 * rename, download for offline use, remove an offline copy and remove from recent. Each action
 * builds an Rx chain, usually starting from an Api request, and binds it to the lifecycle owner.
 * It shows the view's loading indicator when subscribed and hides it again in onError and onNext.
 * Local work such as deleting download records or writing offline records runs inside a map step,
 * so it happens only after the previous stage succeeds. Results are broadcast through EventBus
 * events and LiveData so that other screens refresh. Downloads go from downloadUrl, through an
 * optional rule hint dialog, to startDownload, which prepares paths, names and records before
 * handing the URLs to the view.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.event.DeleteFileEvent
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.RefreshShareListEvent
import com.soltetec.diskpanda.livedata.MarkWatchLiveData
import com.soltetec.diskpanda.livedata.RefreshCollectLiveData
import com.soltetec.diskpanda.livedata.RefreshRecentLiveData
import com.soltetec.diskpanda.model.DeleteDownloadEvent
import com.soltetec.diskpanda.model.DownloadQualityUrl
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.download.OfflineFile
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.LogUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.OfflineFileHelper
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.toMsg
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * The lifecycle owner is handed to BasePresenter and is read back as mLifecycleOwner, which every
 * subscription below uses so that results stop arriving once that owner ends.
 */
class FileMoreActionPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<FileMoreActionContract.View>(lifecycleOwner), FileMoreActionContract.Presenter {
    override fun deleteFile(model: FilePreviewModel, shareFid: String?, fromUid: String?) {
        // The original id wins when it is set and is not the string "0". For example, fid_org "0"
        // or blank falls back to model.fid, while fid_org "88" deletes "88".
        val fid = if (model.fid_org != "0" && !model.fid_org.isNullOrBlank()) {
            model.fid_org
        } else {
            model.fid
        }
        // The map runs only after the server delete succeeds, so local copies are removed only
        // when the remote file is gone.
        val observable =
            Api.deleteFile(arrayListOf(fid), shareFid, fromUid).request().toMsg()
                .map {
                    // A null lookup becomes an empty list. Wrapping the result in a new ArrayList
                    // gives the loop and the helper their own list.
                    val download = ArrayList(DownloadFileHelper.getInstance().findDownloadByFid(fid) ?: arrayListOf())
                    download.forEach {
                        // Each download's file on disk sits at localPath/fileName. The Boolean
                        // result of delete is not checked.
                        val file = File(it.localPath, it.fileName)
                        file.delete()
                    }

                    DownloadFileHelper.getInstance().delete(download)
                    // Offline records for the same id are removed too, so the offline list no
                    // longer points at the deleted file.
                    val offLines = OfflineFileHelper.getInstance().findOfflineFileByFid(fid)
                    OfflineFileHelper.getInstance()
                        .deleteOfflineFiles(ArrayList(offLines))
                }
        // On success, user info is reloaded and the file list is refreshed. DeleteFileEvent
        // carries model.fid, not the id that was resolved above. The share list is refreshed only
        // when shareFid is set and is not "0".
        observable.transform(mLifecycleOwner).subscribeTo(onError = {
            ToastUtils.showShort("Delete Failed:" + it.message)
            view.hideLoadingView()
        }, onSubscribe = {
            view.showLoadingView()
        }, onNext = {
            view.hideLoadingView()
            ToastUtils.showShort("Deleted successfully")
            UserDataHelper.getInstance().loadUserInfo()
            EventBus.getDefault().post(RefreshFileListEvent())
            EventBus.getDefault().post(DeleteFileEvent(model.fid))

            if (shareFid != "0" && !shareFid.isNullOrBlank()) {
                //删除转存的文件
                EventBus.getDefault().post(RefreshShareListEvent())
            }
            view.dismissView()
        })
    }

    /**
     * Uses the same local cleanup as deleteFile. Unlike deleteFile, it always refreshes the share
     * list and does not reload user info.
     */
    override fun removeSubFile(fid: String?) {
        val observable =
            Api.removeSubFile(fid).request().toMsg()
                .map {
                    val download =
                        ArrayList(DownloadFileHelper.getInstance().findDownloadByFid(fid) ?: arrayListOf())

                    download.forEach {
                        val file = File(it.localPath, it.fileName)
                        file.delete()
                    }

                    DownloadFileHelper.getInstance().delete(download)
                    val offLines = OfflineFileHelper.getInstance().findOfflineFileByFid(fid)
                    OfflineFileHelper.getInstance()
                        .deleteOfflineFiles(ArrayList(offLines))
                }
        observable.transform(mLifecycleOwner).subscribeTo(onError = {
            view.hideLoadingView()
            ToastUtils.showShort("Delete failed:" + it.message)
        }, onSubscribe = {
            view.showLoadingView()
        }, onNext = {
            view.hideLoadingView()
            ToastUtils.showShort("Deleted successfully")
            EventBus.getDefault().post(RefreshFileListEvent())
            EventBus.getDefault().post(RefreshShareListEvent())
            view.dismissView()
        })
    }

    override fun collectFile(
        collect: Boolean,
        fid: String?,
        shareFid: String?,
        fromUid: String?
    ) {
        // Starring sends the share context. Unstarring sends only the id, and a null id goes into
        // the list as "".
        val observable = if (collect) {
            Api.collectFile(fid, shareFid, fromUid).request()
        } else {
            Api.cancelCollectFile(arrayListOf(fid ?: "")).request()

        }
        // On success, the view is told the new starred state, the file list is refreshed and
        // RefreshCollectLiveData is set to true so that starred lists reload.
        observable.transformMsg(mLifecycleOwner).subscribeTo(
            onError = {
                view.hideLoadingView()
                ToastUtils.showShort("Star failed:" + it.message)
            },
            onSubscribe = {
                view.showLoadingView()
            },
            onNext = {
                view.hideLoadingView()
                view.collectFileComplete(collect)
                if (collect) {
                    ToastUtils.showShort(MyApplication.getContext().getString(R.string.added))
                } else {
                    ToastUtils.showShort(MyApplication.getContext().getString(R.string.removed))
                }
                EventBus.getDefault().post(RefreshFileListEvent())
                RefreshCollectLiveData.get().value = true
            }
        )
    }


    /**
     * The over value goes to the server as is and is then posted with the id through
     * MarkWatchLiveData, so observers can update the watched mark without reloading.
     */
    override fun markWatch(fid: String, over: Int) {
        val observable = Api.markVideoWatch(arrayListOf(fid), over).request()

        observable.transformMsg(mLifecycleOwner).subscribeTo(
            onError = {
                view.hideLoadingView()
                ToastUtils.showShort("Mark failed:" + it.message)
            },
            onSubscribe = {
                view.showLoadingView()
            },
            onNext = {
                view.hideLoadingView()
                ToastUtils.showShort("Marked")
                view.markVideoComplete()

                MarkWatchLiveData.get().postValue(Pair(arrayListOf(fid), over))

            }
        )
    }

    /**
     * The refresh flag decides whether the share list is refreshed as well as the file list after
     * a successful rename.
     */
    override fun renameFile(
        fid: String?,
        name: String,
        shareFid: String?,
        fromUid: String?,
        refresh: Boolean
    ) {
        val observable = Api.renameFile(fid, name, shareFid, fromUid).request()
        observable.transformMsg(mLifecycleOwner).subscribeTo(
            onError = {
                ToastUtils.showShort("Rename Failed:" + it.message)
                view.hideLoadingView()
            },
            onSubscribe = {
                view.showLoadingView()
            },
            onNext = {
                view.hideLoadingView()
                ToastUtils.showShort("Rename successfully")
                EventBus.getDefault().post(RefreshFileListEvent())

                if (refresh) {
                    //分享文件
                    EventBus.getDefault().post(RefreshShareListEvent())
                }
                view.dismissView()
            }
        )
    }


    /**
     * Prepares one download URL. It changes url in place, renaming it if needed and writing its
     * offline record, and then passes it to the view. The work runs inside map, so an exception
     * thrown there, including a path check failure, ends in onError.
     */
    fun fileDownload(
        url: DownloadUrl,
        tid: String,
        shareFid: String?,
        fromUid: String?,
        isDir: Int,
        path: String?,
        fileName: String?
    ) {
        val observable = Observable.just(url)
            .map {
                LogUtils.logD(
                    "fileDownload",
                    "filePath:" + path + "  urlPath:" + url.path
                )
                /**
                 * 如果文件属于用户根目录下的，使用原有目录
                 * 如果属于子目录的，需要根据系统返回来确定目录
                 */
                if (shareFid != null && shareFid != "0" && !path.isNullOrBlank()) {
                    // For shared files with a path, the URL path is made to include the local
                    // path. For example, with path "a/b": url path "b" becomes "a/b", url path "c"
                    // becomes "a/b/c", and url path "a/b/c" is left as it is.
                    if (path.contains(it.path)) {
                        it.path = path
                    } else if (!it.path.contains(path)) {
                        it.path = path + "/" + it.path
                    }
                }

                // 判断文件是否已存在，存在则重名命
                val findOfflineFile = OfflineFileHelper.getInstance().findOfflineFile(
                    Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid() + "/" + path, fileName
                )

                // On a name clash, "(1)" goes before the last dot. For example, "clip.mp4" becomes
                // "clip(1).mp4" and "notes" becomes "notes(1)". Only a single "(1)" is ever added.
                var currFileName = fileName
                // The name changes only when a record at this path and name belongs to a different
                // id. Downloading the same id again keeps its name.
                if (findOfflineFile != null && tid != findOfflineFile.fid) {
                    val index = fileName?.lastIndexOf('.') ?: -1
                    currFileName = if (fileName == null || index == -1) {
                        "$fileName(1)"
                    } else {
                        fileName.substring(0, index) + "(1)" + fileName.substring(index)
                    }
                }

                // file_name is written only when the name changed, so an unchanged URL keeps the
                // name the server gave it.
                if (currFileName != fileName) {
                    it.file_name = currFileName
                }


                // Both the requested folder and name and the URL's own path and file name must
                // resolve inside the user's offline folder. If either does not, the throw skips
                // the record and the view shows "Download failed".
                requireInsideOfflineDir(path, currFileName)
                requireInsideOfflineDir(it.path, it.file_name)

                // isDir 1 records a folder under the caller's path and creates the empty directory
                // at once. Otherwise the record uses the URL's adjusted path and its quality.
                if (isDir == 1) {
                    val offlineFile = OfflineFile()
                    offlineFile.path =
                        Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid() + "/" + path
                    offlineFile.fileName = currFileName
                    offlineFile.folder = path
                    offlineFile.fid = tid
                    OfflineFileHelper.getInstance().addOfflineFile(offlineFile)
                    //创建空文件夹
                    FileUtils.createOrExistsDir(File(offlineFile.path, offlineFile.fileName))
                } else {
                    val offlineFile = OfflineFile()
                    offlineFile.path =
                        Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid() + "/" + it.path
                    offlineFile.folder = it.path
                    offlineFile.quality = it.quality
                    offlineFile.fid = tid
                    offlineFile.fileName = currFileName
                    OfflineFileHelper.getInstance().addOfflineFile(offlineFile)
                }
            }
        // from_uid and fid_org are set on the URL only here, after the map succeeded, just before
        // it goes to the view.
        observable.transform(mLifecycleOwner).subscribeTo(
            onError = {
                view.hideLoadingView()
                ToastUtils.showShort("Download failed:" + it.message)
            },
            onSubscribe = {
                view.showLoadingView()
            },
            onNext = {
                url.from_uid = fromUid
                url.fid_org = shareFid
                view.hideLoadingView()
                view.startDownload(arrayListOf(url))
            }
        )
    }

    /**
     * Both paths are made canonical before they are compared, so "..", "." and symlinks are
     * resolved first. Example: base ".../offline/42" with relative "x/../../43" resolves to
     * ".../offline/43" and throws. Adding the separator to the prefix stops a sibling such as
     * ".../offline/420" from passing as inside ".../offline/42".
     */
    private fun requireInsideOfflineDir(relativePath: String?, name: String?) {
        // The base is the offline root plus the uid from getOriUid. This is the same prefix the
        // offline records below are built from.
        val base = File(Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid()).canonicalFile
        var target = File(base, relativePath ?: "")
        if (!name.isNullOrEmpty()) {
            target = File(target, name)
        }
        val resolved = target.canonicalFile
        if (resolved != base && !resolved.path.startsWith(base.path + File.separator)) {
            throw IllegalArgumentException("Invalid file path")
        }
    }

    /**
     * Counts as video when any item has a non-empty quality list. Only those items go through
     * quality selection.
     */
    private fun haveVideosFile(it: ArrayList<DownloadUrl>): Boolean {
        return it.any { item -> !item.quality_list.isNullOrEmpty() }
    }

    /**
     * Asks for download URLs for one id, with an empty string as the second argument. The response
     * is turned into a DownloadUrl list, scheduled and bound to the lifecycle before the result is
     * checked.
     */
    override fun downloadUrl(
        tid: String,
        shareFid: String?,
        fromUid: String?,
        isDir: Int,
        path: String?,
        fileName: String?,
        context: Context?
    ) {
        Api.fileDownloadUrl(arrayListOf(tid), "", shareFid, fromUid).request()
            .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java)).compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(mLifecycleOwner))
            .subscribeTo(onError = {
                view.hideLoadingView()
                ToastUtils.showShort("Download failed:" + it.message)
            }, onSubscribe = {
                view.showLoadingView()
            }, onNext = {
                if (SettingManager.showDownloadRule()) {
                    // With the rule hint enabled and at least one video item, the loading view is
                    // hidden and the download starts only from the dialog's confirm callback. The
                    // return then skips the direct start below.
                    if (haveVideosFile(it)) {
                        view.hideLoadingView()
                        // A null context ends the callback here, so no dialog is shown and no
                        // download starts.
                        DownloadRuleHintDialog(context ?: return@subscribeTo) {
                            startDownload(
                                tid,
                                shareFid,
                                fromUid,
                                isDir,
                                if (path.isNullOrBlank()) it.firstOrNull()?.path else path,
                                fileName,
                                it
                            )
                        }.show()
                        return@subscribeTo
                    }
                }
                //如果二级目录为空，就是用返回的地址
                startDownload(
                    tid, shareFid,
                    fromUid,
                    isDir,
                    if (path.isNullOrBlank()) it.firstOrNull()?.path else path, fileName, it
                )
            })
    }

    /**
     * Fills in download_url from the quality list. A single entry is used whatever its quality.
     * Otherwise the rules are tried in order and the first match wins. Example: rules
     * ["1080P","720P"] against qualities [720P, 480P] picks 720P. If nothing matches, download_url
     * keeps its value.
     */
    private fun setRealDownloadUrl(
        downItem: DownloadUrl,
        qualityList: ArrayList<DownloadQualityUrl>,
        rules: List<String>
    ) {
        if (qualityList.size == 1) {
            downItem.download_url = qualityList.first().download_url
        } else {
            for (rule in rules) {
                val find = qualityList.find { it.quality == rule }
                if (find != null) {
                    downItem.download_url = find.download_url
                    break
                }
            }
        }
    }

    /**
     * Takes the fetched URL list and runs, inside one map, quality selection, path prefixing,
     * clash renaming, path checks and writing the offline record. The same list is then emitted to
     * the view.
     */
    private fun startDownload(
        fileId: String,
        fromFid: String?,
        fromUid: String?,
        isFolder: Int,
        filePath: String?,
        fileName: String?,
        it: ArrayList<DownloadUrl>
    ) {
        val observable = Observable.just(it)
            .map {
                // An empty list skips all preparation and is emitted unchanged, so the view still
                // receives startDownload with no items.
                if (it.isNotEmpty()) {
                    // When the current rule is not "ORG", the stored rule setting is split on
                    // commas into an ordered preference list for setRealDownloadUrl.
                    if (SettingManager.getCurrDownloadRule() != "ORG") {
                        val rules = SettingManager.getDownloadRule().split(",")
                        it.forEach { item ->
                            val qualityList = item.quality_list
                            if (!qualityList.isNullOrEmpty()) {
                                setRealDownloadUrl(item, qualityList, rules)
                            }
                        }
                    }

                    /**
                     * 如果文件属于用户根目录下的，使用原有目录
                     * 如果属于子目录的，需要根据系统返回来确定目录
                     */
                    if (fromFid != null && fromFid != "0" && !filePath.isNullOrBlank()) {
                        // Unlike fileDownload, item paths here are only prefixed, never replaced.
                        // Any path that already contains filePath is left as it is.
                        it.forEach { item ->
                            if (item.path.contains(filePath)) {
                            } else {
                                item.path = filePath + "/" + item.path
                            }
                        }
                    }
                    // 判断文件是否已存在，存在则重名命
                    val findOfflineFile = OfflineFileHelper.getInstance().findOfflineFile(
                        Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid() + "/" + filePath, fileName
                    )



                    // Uses the same clash check and "(1)" rule as fileDownload. The lookup uses
                    // the caller's filePath, not the item paths.
                    var currFileName = fileName
                    if (findOfflineFile != null && fileId != findOfflineFile.fid) {
                        val index = fileName?.lastIndexOf('.') ?: -1
                        currFileName = if (fileName == null || index == -1) {
                            "$fileName(1)"
                        } else {
                            fileName.substring(0, index) + "(1)" + fileName.substring(index)
                        }
                    }


                    // For a folder, the renamed segment is swapped into each item's path. For
                    // example, filePath "docs", fileName "pics" and new name "pics(1)" turn
                    // "docs/pics/a.jpg" into "docs/pics(1)/a.jpg". For a file, only file_name
                    // changes.
                    if (currFileName != fileName) {
                        it.forEach { item ->
                            if (isFolder == 1) {
                                //修改真实的下载路径
                                if (filePath.isNullOrEmpty()) {
                                    item.path = item.path.replaceFirst(fileName ?: "", currFileName ?: "")
                                } else {
                                    item.path = item.path.replaceFirst(
                                        "$filePath${File.separator}$fileName",
                                        "$filePath${File.separator}$currFileName"
                                    )
                                }
                            } else {
                                item.file_name = currFileName
                            }
                        }
                    }

                    // Every item is checked, not just the target, so one item that resolves
                    // outside the offline folder fails the whole batch before any record is
                    // written.
                    requireInsideOfflineDir(filePath, currFileName)
                    it.forEach { item ->
                        requireInsideOfflineDir(item.path, item.file_name)
                    }

                    // Only one offline record is written per call. For a single file, its quality
                    // comes from the first item.
                    if (isFolder == 1) {
                        val offlineFile = OfflineFile()
                        offlineFile.path =
                            Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid() + "/" + filePath
                        offlineFile.fileName = currFileName
                        offlineFile.folder = filePath
                        offlineFile.fid = fileId
                        OfflineFileHelper.getInstance().addOfflineFile(offlineFile)
                        FileUtils.createOrExistsDir(File(offlineFile.path, offlineFile.fileName))
                    } else {
                        val offlineFile = OfflineFile()
                        offlineFile.path =
                            Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid() + "/" + filePath
                        offlineFile.folder = filePath
                        offlineFile.quality = it.firstOrNull()?.quality
                        offlineFile.fid = fileId
                        offlineFile.fileName = currFileName
                        OfflineFileHelper.getInstance().addOfflineFile(offlineFile)
                    }
                }
                // The list that was changed in place is returned so that onNext can add the share
                // ids and start the downloads.
                it
            }
        observable.transform(mLifecycleOwner).subscribeTo(
            onError = {
                view.hideLoadingView()
                ToastUtils.showShort("Download failed:" + it.message)
            },
            onSubscribe = {
                view.showLoadingView()
            },
            onNext = {
                it.forEach { downloadUrl ->
                    downloadUrl.from_uid = fromUid
                    downloadUrl.fid_org = fromFid
                }
                view.hideLoadingView()
                view.startDownload(it)
            }
        )
    }

    /**
     * Only the first record found for the id is handled. Its download task is looked up by path
     * and name and removed, then the record itself is deleted.
     */
    override fun deleteOffline(fid: String, path: String?, position: Int) {
        val observable = Observable.just(fid).map {
            val offlineFiles = OfflineFileHelper.getInstance().findOfflineFileByFid(fid)
            if (offlineFiles.isNotEmpty()) {
                // 判断如果 下载任务中有的话，把下载任务中的也需要删除
                val offlineFile = offlineFiles.first()
                val file =
                    File(offlineFile.path, offlineFile.fileName)
                val download =
                    DownloadFileHelper.getInstance()
                        .findDownloadByPath(offlineFile.path, offlineFile.fileName)
                if (download != null)
                    DownloadFileHelper.getInstance().delete(download)
                // The removal event is posted before the file leaves the disk, so screens update
                // even if that delete lags.
                OfflineFileHelper.getInstance()
                    .deleteOfflineFile(offlineFile.path, offlineFile.fileName)
                // 通知页面移除
                EventBus.getDefault().post(DeleteDownloadEvent(arrayListOf(offlineFile)))
                FileUtils.delete(file)
            }
        }
        // Failure hides the loading indicator but shows no message. On success, the view is given
        // back the list position to remove.
        observable.transform(mLifecycleOwner).subscribeTo(
            onError = {
                view.hideLoadingView()
            },
            onSubscribe = {
                view.showLoadingView()
            },
            onNext = {
                view.hideLoadingView()
                view.deleteOfflineComplete(position)
            }
        )
    }

    /**
     * On success, the view removes the entry and RefreshRecentLiveData is set to true so that
     * recent lists reload.
     */
    fun removeFromRecent(parent_id: String?, fid: String?) {
        Api.removeRecentFile(parent_id, fid).request().transformMsg(mLifecycleOwner).subscribeTo(
            onError = {
                view.hideLoadingView()
            },
            onSubscribe = {
                view.showLoadingView()
            },
            onNext = {
                view.hideLoadingView()
                view.removeRecent()
                RefreshRecentLiveData.get().value = true
            }
        )
    }
}
