/*
 * Shows a bottom-sheet menu for one historical version of a file, offering download, image
 * preview, delete, restore and save-as. Each action calls a server endpoint keyed by the version's
 * fid and id, plus the optional share fid and from uid. The calls show a loading view on subscribe
 * and hide it on success or error. Delete and restore post true to RefreshHistoryFileLiveData so
 * listeners reload the history list. Download registers offline entries through OfflineFileHelper,
 * renaming on a clash, before handing the URLs to DownloadService.
 */
package com.soltetec.diskpanda.view.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogFileHistroyActionBinding
import com.soltetec.diskpanda.livedata.RefreshHistoryFileLiveData
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FileVersion
import com.soltetec.diskpanda.model.download.OfflineFile
import com.soltetec.diskpanda.service.DownloadService
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.arg
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.argOrNull
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.XpopImageLoader
import com.soltetec.diskpanda.utils.helper.OfflineFileHelper
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.MoveFileActivity
import com.lxj.xpopup.XPopup
import io.reactivex.Observable
import java.io.File
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.request

class FileHistoryActionDialog : BaseBindingBottomDialogFragment() {
    private lateinit var binding: DialogFileHistroyActionBinding
    /**
     * The version acted on; newInstance assigns it, and every request reads its fid and id.
     */
    private var fileVersion: FileVersion by arg()

    /**
     * fid_org
     */
    private var shareFid: String? by argOrNull()

    /**
     * from_uid
     */
    private var fromUid: String? by argOrNull()

    private var isShare: Int by argOrDefault(0)

    /**
     * Registered as a field initializer so it exists before the fragment starts, as AndroidX
     * requires. On RESULT_OK the picker's "parentId" extra becomes the target folder for saveAs; a
     * cancelled pick or missing data does nothing.
     */
    private val result = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            it.data?.let {
                val parentId = it.getStringExtra("parentId")
                saveAs(parentId, shareFid, fromUid)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initListener and initData dereference binding, so they must not run before this
        // assignment.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_file_histroy_action,
            container,
            false
        )
        return binding.root
    }

    override fun initView() {
    }

    override fun initListener() {
        binding.llDownload.setOnClickListener {
            doDownload()
        }
        // Preview asks for the version's download URLs and opens the first one in an image viewer;
        // an empty list hides the loader but shows nothing and leaves the dialog open.
        binding.llPreview.setOnClickListener {
            Api.downloadFileHistory(fileVersion.fid, shareFid, fromUid, fileVersion.id)
                .request()
                .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
                .transform(this)
                .subscribeTo(
                    onError = { e ->
                        hideLoadingView()
                        ToastUtils.showShort(getString(R.string.load_error) + ":" + e.message)
                    },
                    onSubscribe = { showLoadingView() }) {
                    hideLoadingView()
                    if (it.isNotEmpty()) {
                        val list = arrayListOf<Any>()
                        // A null download_url is passed to the viewer as an empty string.
                        list.add(it.first().download_url ?: "")
                        XPopup.Builder(context)
                            .asImageViewer(null, 0, list, null, XpopImageLoader())
                            .show()
                    }
                }
        }

        // Deletion runs only after the user confirms the hint dialog.
        binding.llDelete.setOnClickListener {
            MsgHintDialog.Builder(context)
                .setContent(getString(R.string.delete_hint))
                .setActionListener {
                    deleteFile()
                }
                .create()
                .show()
        }

        binding.llSaveAs.setOnClickListener {
            // The folder picker's answer comes back through result, which then calls saveAs.
            result.launch(MoveFileActivity.startIntent(requireContext(), true))
        }

        binding.llRestore.setOnClickListener {
            recoverFile()
        }
    }

    /**
     * Restores this version on the server; on success it posts true to RefreshHistoryFileLiveData
     * before dismissing so observers reload the version list.
     */
    private fun recoverFile() {
        Api.recoverHistoryFile(fileVersion.fid, shareFid, fromUid, fileVersion.id).request()
            .transformMsg(this)
            .subscribeTo(
                onError = { e ->
                    hideLoadingView()
                    ToastUtils.showShort(getString(R.string.delete_failed) + ":" + e.message)
                },
                onSubscribe = { showLoadingView() }) {
                hideLoadingView()
                ToastUtils.showShort(getString(R.string.recovered))
                RefreshHistoryFileLiveData.get().value = true
                // dismissAllowingStateLoss avoids an IllegalStateException when the response
                // arrives after the host's state was saved.
                dismissAllowingStateLoss()
            }
    }

    /**
     * Deletes this version on the server after confirmation, then closes the dialog and signals
     * observers to refresh the history list.
     */
    private fun deleteFile() {
        Api.deleteHistoryFile(fileVersion.fid, shareFid, fromUid, fileVersion.id).request()
            .transformMsg(this)
            .subscribeTo(
                onError = { e ->
                    hideLoadingView()
                    ToastUtils.showShort(getString(R.string.delete_failed) + ":" + e.message)
                },
                onSubscribe = { showLoadingView() }) {
                hideLoadingView()
                ToastUtils.showShort(getString(R.string.deleted))
                dismissAllowingStateLoss()
                RefreshHistoryFileLiveData.get().value = true
            }
    }

    private fun saveAs(parentId: String?, shareFid: String?, toUid: String?) {
        // Copies this version into the folder parentId chosen in MoveFileActivity, then closes the
        // dialog.
        Api.saveAs(fileVersion.fid, parentId, shareFid, fromUid,fileVersion.id).request()
            .transformMsg(this)
            .subscribeTo(
                onError = { e ->
                    hideLoadingView()
                    ToastUtils.showShort(getString(R.string.save_as) + ":" + e.message)
                },
                onSubscribe = { showLoadingView() }) {
                hideLoadingView()
                dismissAllowingStateLoss()
                ToastUtils.showShort(getString(R.string.saved))
            }
    }

    /**
     * Fetches the version's download URLs and names the download after the original file plus the
     * version time.
     */
    private fun doDownload() {
        Api.downloadFileHistory(fileVersion.fid, shareFid, fromUid, fileVersion.id).request()
            .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
            .transform(this)
            .subscribeTo(
                onError = { e ->
                    hideLoadingView()
                    ToastUtils.showShort(getString(R.string.load_error) + ":" + e.message)
                },
                onSubscribe = { showLoadingView() }) {
                hideLoadingView()
                if (it.isNotEmpty()) {
                    // dateline is multiplied by 1000 before formatting; e.g. "report.pdf" becomes
                    // "report" + the formatted time + "." + "pdf", so separate versions of one
                    // file get distinct local names.
                    var fileName = FileUtils.getFileNameNoExtension(fileVersion.file_name) +
                            TimeUtils.formatTime4(fileVersion.dateline * 1000) + "." +
                            FileUtils.getFileExtension(fileVersion.file_name)

                    // Every URL entry carries the same derived name.
                    for (downloadUrl in it) {
                        downloadUrl.file_name = fileName
                    }
                    // Called as a single file (isDir 0) with an empty path, so the share path
                    // prefix is skipped and the offline lookup uses the user's root offline
                    // folder.
                    fileDownload(it, fileVersion.fid ?: "", shareFid, fromUid, 0, "", fileName)
                }
            }
    }

    /**
     * Registers the download in the offline file store and starts DownloadService. A name clash
     * with a different fid yields a "(1)" suffix, which is applied to each URL's path or
     * file_name.
     */
    private fun fileDownload(
        list: ArrayList<DownloadUrl>,
        tid: String,
        shareFid: String?,
        fromUid: String?,
        isDir: Int,
        path: String?,
        fileName: String?
    ) {
        Observable.just(list)
            .map { downloadUrlList ->
                if (downloadUrlList.isNotEmpty()) {
                    // Share downloads prefix each URL path with the folder path, only when
                    // shareFid is set and not "0" and path is non-blank.
                    if (shareFid != null && shareFid != "0") {
                        if (path?.isNotBlank() == true) {
                            for (url in downloadUrlList) {
                                // The contains check keeps a path that already includes the folder
                                // from being prefixed twice.
                                if (!url.path.contains(path)) {
                                    url.path = path + '/' + url.path
                                }
                            }
                        }
                    }
                    var newName = fileName
                    // Looks up an existing offline record at OFFLINE/<oriUid>/<path> with the same
                    // name; with an empty path the folder string ends in "/".
                    val file = OfflineFileHelper.getInstance()
                        .findOfflineFile(
                            Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid() + "/" + path,
                            fileName
                        )
                    // An offline file with the same name but another fid exists: append "(1)" to the name
                    if (file != null && tid != file.fid) {
                        // The suffix goes before the last dot: "a.txt" becomes "a(1).txt", and
                        // "README" with no dot becomes "README(1)".
                        val i = fileName?.lastIndexOf('.') ?: -1
                        if (i == -1) {
                            newName = "$fileName(1)"
                        } else {
                            newName = StringBuilder()
                                .append(fileName?.substring(0, i))
                                .append("(1)")
                                .append(fileName?.substring(i))
                                .toString()
                        }
                    }
                    val cachePath: String = Constant.OFFLINE + File.separator +
                            UserDataHelper.getInstance().getOriUid()
                    // URLs are rewritten only when a rename happened.
                    if (newName != fileName) {
                        for (url in downloadUrlList!!) {
                            if (isDir == 1) {
                                if (path.isNullOrEmpty()) {
                                    // For a folder at the root, the first occurrence of the old
                                    // name in each URL path is replaced by the new one.
                                    url.path = url.path.replaceFirst(
                                        if (fileName == null) {
                                            ""
                                        } else {
                                            fileName
                                        } ?: "", newName
                                        ?: "", false
                                    )
                                } else {
                                    // E.g. path "docs", fileName "a", newName "a(1)":
                                    // "docs/a/x.txt" becomes "docs/a(1)/x.txt" when the separator
                                    // is "/".
                                    url.path = url.path.replaceFirst(
                                        "" + path + File.separator + fileName,
                                        "" + path + File.separator + newName,
                                        false
                                    )
                                }
                            } else {
                                // For a single file, only the stored file name changes; the path
                                // is left as is.
                                url.file_name = newName
                            }
                        }
                    }
                    // A folder entry also creates the local directory
                    // OFFLINE/<oriUid>/<path>/<newName>, so the download has a place to go.
                    if (isDir == 1) {
                        val offlineFile = OfflineFile()
                        offlineFile.path =
                            Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid() + "/" + path
                        offlineFile.fileName = newName
                        offlineFile.folder = path
                        offlineFile.fid = tid
                        OfflineFileHelper.getInstance().addOfflineFile(offlineFile)
                        FileUtils.createOrExistsDir(File(offlineFile.path, offlineFile.fileName))
                    } else {
                        val offlineFile = OfflineFile()
                        offlineFile.path =
                            Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid() + "/" + path
                        offlineFile.folder = path
                        // The file's quality is taken from the first URL; the list is non-empty
                        // inside this branch.
                        offlineFile.quality = downloadUrlList.firstOrNull()?.quality
                        offlineFile.fid = tid
                        offlineFile.fileName = newName
                        OfflineFileHelper.getInstance().addOfflineFile(offlineFile)
                    }
                }
                // Returns the same list, now possibly renamed, to the subscriber.
                return@map downloadUrlList
            }
            .transform(this)
            .subscribeTo(onError = {
                hideLoadingView()
                ToastUtils.showShort("Download failed:" + it.message)
            }, onSubscribe = {
                showLoadingView()
            }) {
                // Attaches the share identity to every URL before handing a copy of the list to
                // DownloadService.
                for (url in it) {
                    url.from_uid = fromUid
                    url.fid_org = shareFid
                }
                hideLoadingView()
                ToastUtils.showShort("Start Downloading")
                DownloadService.startDownload(context, ArrayList(it))
                dismissAllowingStateLoss()
            }
    }

    override fun initData() {
        // Preview is offered only when the file name is judged a picture; otherwise the row is
        // hidden.
        CommonUtils.isPicFile(fileVersion.file_name).let {
            if (it) {
                binding.llPreview.visible()
            } else {
                binding.llPreview.gone()
            }
        }
    }

    companion object {
        /**
         * Sets every value through the delegated argument properties, so they are in place before
         * the dialog is shown.
         */
        fun newInstance(
            fileVersion: FileVersion,
            isShare: Int,
            shareFid: String?,
            fromUid: String?
        ): FileHistoryActionDialog {
            val dialog = FileHistoryActionDialog()
            dialog.fileVersion = fileVersion
            dialog.shareFid = shareFid
            dialog.fromUid = fromUid
            dialog.isShare = isShare
            return dialog
        }
    }
}
