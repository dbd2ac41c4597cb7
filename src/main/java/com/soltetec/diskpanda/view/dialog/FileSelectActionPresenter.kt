/*
 * Resolves download URLs for the selected items, deletes files along with their local download and
 * offline records, and marks videos as watched, reporting each outcome to the dialog view.
 * getDownloadUrls splits the selection into folders and plain files, asks the API once per folder
 * and once for all plain files, and zips both answers into one flat list for the view. Before the
 * URLs go out, dirDownload and normalFileDownload record each item as an OfflineFile under a
 * per-user offline root. An item is renamed with a "(1)" suffix when that folder already holds a
 * record of the same name with another fid. Each public call shows the loading view on start and
 * hides it on success or error.
 */
package com.soltetec.diskpanda.view.dialog

import androidx.lifecycle.LifecycleOwner
import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.livedata.MarkWatchLiveData
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.download.OfflineFile
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.toMsg
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.OfflineFileHelper
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import org.greenrobot.eventbus.EventBus
import java.io.File

class FileSelectActionPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<FileSelectActionContract.View>(lifecycleOwner), FileSelectActionContract.Presenter {

    /**
     * On success the view receives the combined list, starts the download and then dismisses
     * itself; shareFid and fromUid are passed through to every URL request unchanged.
     */
    override fun getDownloadUrls(
        filePreviewModels: ArrayList<FilePreviewModel>,
        shareFid: String?,
        fromUid: String?
    ) {
        val flowable =
            Observable.just(filePreviewModels)
                .flatMap { list ->
                    val dirList = arrayListOf<FilePreviewModel>()
                    val normalList = arrayListOf<FilePreviewModel>()
                    list.forEach {
                        // Only is_dir == 1 marks a folder; any other value, 0 included, is treated
                        // as a plain file.
                        if (it.is_dir == 1) {
                            dirList.add(it)
                        } else {
                            normalList.add(it)
                        }
                    }
                    // Folders go through dirDownload one at a time because each needs its own
                    // rename check and record; toList then gathers the per-folder lists, and since
                    // flatMap may interleave, their order need not follow the selection.
                    val observable = if (dirList.isNotEmpty()) {
                        Observable.fromIterable(dirList)
                            .flatMap { model -> dirDownload(model, shareFid, fromUid) }
                            .toList().toObservable()
                    } else {
                        // These empty placeholders matter: zip emits only when both sources emit,
                        // so an empty source here would make the whole chain finish without ever
                        // calling onNext.
                        Observable.just(arrayListOf<ArrayList<DownloadUrl>>())
                    }
                    val observable2 = if (normalList.isNotEmpty()) {
                        // All plain files share one request, keyed by their fids.
                        val ids = normalList.map { it.fid }
                        normalFileDownload(ArrayList(ids), shareFid, fromUid)
                    } else {
                        Observable.just(arrayListOf<DownloadUrl>())
                    }
                    // Each side emits once, so zip pairs them and flattens: two folders giving 3
                    // and 2 URLs plus 4 file URLs yield one list of 9, folder URLs first.
                    return@flatMap Observable.zip(observable, observable2,
                        BiFunction<List<ArrayList<DownloadUrl>>, ArrayList<DownloadUrl>, ArrayList<DownloadUrl>> { t1, t2 ->
                            val list1 = arrayListOf<DownloadUrl>()
                            t1.forEach {
                                list1.addAll(it)
                            }
                            list1.addAll(t2)
                            return@BiFunction list1
                        })
                }
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(mLifecycleOwner))

        flowable.subscribeTo(
            onError = {
                view.hideLoadingView()
                ToastUtils.showShort("Download failed:${it.message}")
            },
            onStart = {
                view.showLoadingView()
            },
            onNext = {
                view.hideLoadingView()
                view.startDownload(it)
                view.dismissView()
            })
    }


    /**
     * The server delete runs first; local cleanup happens only after it emits, so a failed request
     * leaves downloaded files and records untouched.
     */
    override fun deleteFiles(fidList: ArrayList<String>) {
        val flowable = Api.deleteFile(fidList, "", "").request().toMsg()
            .map { str ->
                //移除下载的文件
                fidList.forEach { fid ->
                    val downloads = DownloadFileHelper.getInstance().findDownloadByFid(fid)
                    // A null lookup becomes an empty list, and the copy means the loop does not
                    // iterate the list held by the helper.
                    val list = ArrayList(downloads ?: arrayListOf())
                    for (model in list) {
                        // Removes the downloaded copy at localPath/fileName; the boolean result is
                        // ignored, so a missing file does not stop the loop.
                        File(model.localPath, model.fileName).delete()
                    }
                    // The download records are dropped only after their files are removed from
                    // disk.
                    DownloadFileHelper.getInstance().delete(list)

                    // Offline records with the same fid are removed as well, so the offline list
                    // no longer shows the deleted file.
                    val offlineFiles = OfflineFileHelper.getInstance().findOfflineFileByFid(fid)
                    val offlineFiles2: ArrayList<OfflineFile> = ArrayList(offlineFiles)
                    offlineFiles2.let {
                        OfflineFileHelper.getInstance().deleteOfflineFiles(it)
                    }
                }
                return@map
            }
            .transform(mLifecycleOwner)

        // On success the user info is reloaded and RefreshFileListEvent is posted so subscribers
        // reload the file list, then the dialog closes.
        flowable.subscribeTo(
            onError = {
                ToastUtils.showShort("Delete Failed:${it.message}")
                view.hideLoadingView()
            },
            onStart = { view.showLoadingView() },
            onNext = {
                view.hideLoadingView()
                ToastUtils.showShort("Deleted successfully")
                UserDataHelper.getInstance().loadUserInfo()
                EventBus.getDefault().post(RefreshFileListEvent())
                view.dismissView()
            })
    }

    /**
     * The over value goes to the API as given and, once the API succeeds, is published together
     * with the fids through MarkWatchLiveData so observers can update watched state.
     */
    fun markWatch(fids: ArrayList<String>, over: Int) {
        Api.markVideoWatch(fids, over).request().transformMsg(mLifecycleOwner).subscribeTo(
            onError = {
                view.hideLoadingView()
                ToastUtils.showShort("Mark failed:${it.message}")
            },
            onStart = {
                view.showLoadingView()
            },
            onNext = {
                view.hideLoadingView()
                ToastUtils.showShort("Marked")
                view.markVideoComplete()
                MarkWatchLiveData.get().postValue(Pair(fids, over))
            })
    }

    /**
     * Requests URLs for one item and registers it as an offline entry only when the list is
     * non-empty; an empty list is returned unchanged with nothing recorded.
     */
    private fun dirDownload(
        filePreviewModel: FilePreviewModel,
        shareFid: String?,
        fromUid: String?
    ): Observable<ArrayList<DownloadUrl>> {
        val fileName = filePreviewModel.file_name
        val `is_dir` = filePreviewModel.is_dir
        val path = filePreviewModel.path
        return Api.fileDownloadUrl(arrayListOf(filePreviewModel.fid), "", shareFid, fromUid)
            .request().compose(RxUtils.rxTranslate2List(DownloadUrl::class.java)).map { list ->
                if (list.isNotEmpty()) {

                    //先看看看父目录是否有这个文件了
                    val offlineParentFile = OfflineFileHelper.getInstance().findOfflineFile(
                        Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid()
                                + "/" + path, fileName
                    )
                    // lastName keeps the original name unless a record with that name in the same
                    // folder belongs to a different fid; a record with the same fid is the same
                    // item and keeps its name.
                    var lastName = fileName
                    if (offlineParentFile != null && filePreviewModel.fid != offlineParentFile.fid) {
                        val point = lastName?.lastIndexOf('.') ?: -1
                        // The suffix goes before the last dot: "a.mp4" (point 1) becomes
                        // "a(1).mp4", while "notes" with no dot becomes "notes(1)".
                        if (point == -1) {
                            lastName += "(1)"
                        } else {
                            val name =
                                "${fileName?.substring(0, point)}(1)${fileName?.substring(point)}"
                            lastName = name
                        }
                    }
                    val path2 =
                        Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid()

                    // When renamed, URL paths are rewritten so children land in the renamed
                    // folder: with path "docs", name "img" and lastName "img(1)", "docs/img/a.png"
                    // becomes "docs/img(1)/a.png"; only the first match is replaced.
                    if (lastName != fileName) {
                        list.forEach { url ->
                            if (`is_dir` == 1) {
                                if (path.isNullOrEmpty()) {
                                    url.path = url.path.replaceFirst(fileName ?: "", lastName ?: "")
                                } else {
                                    url.path =
                                        url.path.replaceFirst("$path${File.separator}$fileName", "$path${File.separator}$lastName")
                                }
                            } else {
                                // For a non-folder item only the target file name changes.
                                url.file_name = lastName
                            }
                        }
                    }
                    // A folder gets a record plus a directory created on disk at offline
                    // root/path/lastName; a plain file is only recorded.
                    if (`is_dir` == 1) {
                        val folder = OfflineFile()
                        folder.path =
                            Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid()+ "/" + path
                        folder.fileName = lastName
                        folder.folder = path
                        folder.fid = filePreviewModel.fid
                        OfflineFileHelper.getInstance().addOfflineFile(folder)
                        FileUtils.createOrExistsDir(File(folder.path, folder.fileName))
                    } else {
                        val offlineFile = OfflineFile()
                        offlineFile.path =
                            Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid()+ "/" + path
                        offlineFile.folder = path
                        offlineFile.fid = filePreviewModel.fid
                        offlineFile.fileName = lastName
                        OfflineFileHelper.getInstance().addOfflineFile(offlineFile)
                    }
                }
                return@map list
            }
    }

    /**
     * One request covers all fids; each returned URL is checked and recorded on its own, using the
     * path and fid from the server response rather than from the selection.
     */
    private fun normalFileDownload(
        forEach: ArrayList<String>,
        shareFid: String?,
        fromUid: String?
    ): Observable<ArrayList<DownloadUrl>> {
        return Api.fileDownloadUrl(forEach, "", shareFid, fromUid)
            .request()
            .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
            .map { list ->
                for (ul in list) {
                    val fileName = ul.file_name
                    val path = ul.path
                    val fileId = ul.fid
                    val offlineParentFile = OfflineFileHelper.getInstance().findOfflineFile(
                        Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid()
                                + "/" + path, fileName
                    )
                    var lastName = fileName
                    // Same rename rule as in dirDownload: a name clash with a different fid
                    // appends "(1)" before the extension.
                    if (offlineParentFile != null && fileId != offlineParentFile.fid) {
                        val point = lastName?.lastIndexOf('.') ?: -1
                        if (point == -1) {
                            lastName += "(1)"
                        } else {
                            val name =
                                "${fileName?.substring(0, point)}(1)${fileName?.substring(point)}"
                            lastName = name
                        }
                    }
                    if (lastName != fileName) {
                        ul.file_name = lastName
                    }
                    // Every returned file gets a record, renamed or not, so a later request for
                    // the same fid finds it and keeps its name.
                    val urlPath = Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid()+ "/" + path
                    val offlineFile = OfflineFile()
                    offlineFile.path = urlPath
                    offlineFile.folder = path
                    offlineFile.fid = fileId
                    offlineFile.fileName = lastName
                    OfflineFileHelper.getInstance().addOfflineFile(offlineFile)
                }
                // The URLs carry the possibly renamed file_name, so the downloaded file matches
                // the name stored in its offline record.
                return@map list
            }
    }

}
