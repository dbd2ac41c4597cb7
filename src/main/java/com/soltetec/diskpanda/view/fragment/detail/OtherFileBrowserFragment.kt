/*
 * Shows a file that has no inline preview (its name, size and icon) and opens it with an external
 * app when tvOpen is tapped. A local file (the isLocal argument) opens straight from its path. A
 * cloud file opens from its stored local copy if that copy exists. Otherwise the server is asked
 * for a download URL, OkDownload fetches the file into a cache folder while a progress bar runs,
 * and the file then opens. isDownloadComplete and downloadedFile remember a finished download so
 * later taps skip the network, and onDestroy cancels the task and drops partial data.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseLazyFragment
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.OpenFileUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.visible
import kotlinx.android.synthetic.main.fragment_other_file_browser.*
import java.io.File

class OtherFileBrowserFragment : BaseLazyFragment() {

    companion object {
        /**
         * These bundle keys must match the keys read in initData and initListener: "data",
         * "shareFid", "fromUid", "path" and "isLocal".
         */
        fun newInstance(filePreviewModel: FilePreviewModel, shareFid: String?, fromUid: String?, localPath: String?, local: Boolean) =
            OtherFileBrowserFragment().apply {
                arguments = bundleOf(
                    "data" to filePreviewModel,
                    "shareFid" to shareFid,
                    "fromUid" to fromUid,
                    "path" to localPath,
                    "isLocal" to local
                )
            }

        /**
         * Uses the given bundle as is, so it must carry the same keys as the other factory for
         * initData to find anything.
         */
        fun newInstance(bundle: Bundle?) =
            OtherFileBrowserFragment().apply {
                arguments = bundle
            }
    }

    /**
     * Read from the "data" argument in initData; if it is null, getDownloadUrl stops at the
     * empty-fid toast.
     */
    private var fileModel: FilePreviewModel? = null

    /**
     * Fallback origin for the download request, used when the model's fid_org is "0" or blank;
     * initData stores "" rather than null.
     */
    private var shareFid: String? = null

    private var fromUid: String? = null

    /**
     * Kept so onDestroy can cancel it and clean up; each new download replaces it.
     */
    private var downloadTask: DownloadTask? = null

    /**
     * Set only when taskEnd reports COMPLETED with a file; while it is true, taps open
     * downloadedFile with no new request.
     */
    private var isDownloadComplete = false

    private var downloadedFile: File? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_other_file_browser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs first so fileModel and the share fields are filled before any tap can
        // reach getDownloadUrl.
        initData()
        initListener()
    }

    private fun initListener() {
        tvOpen.setOnClickListener {
            // Local mode is read from the arguments on each tap; a missing path becomes File("").
            if (arguments?.getBoolean("isLocal", false) == true) {
                val localPath = arguments?.getString("path") ?: ""
                OpenFileUtils.openFile(context, File(localPath))
                return@setOnClickListener
            }
            if (isDownloadComplete) {
                OpenFileUtils.openFile(context, downloadedFile)
                return@setOnClickListener
            }
            getDownloadUrl()
        }
    }

    private fun getDownloadUrl() {
        val localPath = fileModel?.localPath
        if (!localPath.isNullOrBlank()) {
            // The copy is looked up as file_name inside the localPath folder; if it is absent, the
            // flow falls through to the server request.
            val file = File(localPath, fileModel?.file_name ?: "")
            if (file.exists()) {
                OpenFileUtils.openFile(context, file)
                return
            }
        }

        val fid = fileModel?.fid
        if (fid.isNullOrBlank()) {
            ToastUtils.showShort("Open failed:fid is empty")
            return
        }
        // Use the file's own origin when it has one, otherwise the share this page was opened with
        val fidOrg: String
        val fromUid: String
        // For example, fid_org "0" or "" uses shareFid with this fragment's fromUid, while fid_org
        // "123" uses "123" with the model's from_uid.
        if (fileModel?.fid_org != "0" && !fileModel?.fid_org.isNullOrBlank()) {
            fidOrg = fileModel?.fid_org ?: ""
            fromUid = fileModel?.from_uid ?: ""
        } else {
            fidOrg = shareFid ?: ""
            fromUid = this.fromUid ?: ""
        }
        // The fid goes in as a one-element list with an empty second argument, and the response is
        // translated into a list of DownloadUrl.
        Api.fileDownloadUrl(arrayListOf(fid), "", fidOrg, fromUid).request().compose(
            RxUtils.rxTranslate2List(
                DownloadUrl::class.java
            )
        ).transform(this).subscribeTo(
            {
                // Restores the button that doOnSubscribe dimmed and disabled, so the user can try
                // again.
                ToastUtils.showShort("Open failed:${it.message}")
                tvOpen?.text = "Open"
                tvOpen?.isEnabled = true
                tvOpen?.alpha = 1.0f
            },
            doOnSubscribe = {
                tvOpen.alpha = 0.5f
                tvOpen.isEnabled = false
                tvOpen.text = "Opening..."
            },
            onNext = {
                if (it.isNotEmpty()) {
                    // Only the first returned entry is used; its path also decides the cache
                    // folder in doDownload.
                    val downloadUrl = CommonUtils.getDownloadUrl(it[0])
                    val path = it[0].path
                    doDownload(downloadUrl, path, it[0].file_name)
                }
            }
        )
    }

    private fun doDownload(downloadUrl: String?, path: String, fileName: String?) {
        // Captured by the listener below; it stays 0 until infoReady, so progress ignores
        // callbacks that arrive before the length is known.
        var total = 0L
        if (downloadUrl.isNullOrBlank()) {
            ToastUtils.showShort("Open failed:download url is empty")
            return
        }
        // Target folder is DOWNLOAD_CACHE plus the server path with every "." removed, e.g.
        // "/docs/v1.2" becomes "/docs/v12". setPassIfAlreadyCompleted lets a file already complete
        // there end at once as COMPLETED, and progress is reported at most every 500 ms.
        downloadTask = DownloadTask.Builder(
            downloadUrl,
            Constant.DOWNLOAD_CACHE + "/" + path.replace(".", ""),
            fileName
        )
            .setMinIntervalMillisCallbackProcess(500)
            .setPassIfAlreadyCompleted(true)
            .build()

        downloadTask?.enqueue(object : DownloadListener4() {
            override fun taskStart(task: DownloadTask) {
            }

            override fun connectStart(
                task: DownloadTask,
                blockIndex: Int,
                requestHeaderFields: MutableMap<String, MutableList<String>>
            ) {
            }

            override fun connectEnd(
                task: DownloadTask,
                blockIndex: Int,
                responseCode: Int,
                responseHeaderFields: MutableMap<String, MutableList<String>>
            ) {
            }

            override fun infoReady(
                task: DownloadTask?,
                info: BreakpointInfo,
                fromBreakpoint: Boolean,
                model: Listener4Assist.Listener4Model
            ) {
                // progressMax is in bytes, so a 2,000,000-byte file at offset 1,000,000 shows half
                // full.
                total = info.totalLength
                progress?.progressMax = info.totalLength.toFloat()
                flProgress?.visible()
            }

            override fun progressBlock(task: DownloadTask?, blockIndex: Int, currentBlockOffset: Long) {
            }

            override fun progress(task: DownloadTask?, currentOffset: Long) {
                if (total != 0L) {
                    progress?.progress = currentOffset.toFloat()
                }
            }

            override fun blockEnd(task: DownloadTask?, blockIndex: Int, info: BlockInfo?) {
            }

            override fun taskEnd(
                task: DownloadTask?,
                cause: EndCause?,
                realCause: Exception?,
                model: Listener4Assist.Listener4Model
            ) {

                // A null tvOpen means the view is gone, so no UI is touched and the completion
                // flags stay unset.
                if (tvOpen == null) return

                tvOpen?.text = "Open"
                tvOpen?.isEnabled = true
                tvOpen?.alpha = 1.0f
                // Hidden for every end cause, so a failed or cancelled download leaves no stale
                // bar.
                flProgress.gone()

                // CANCELED stays silent because onDestroy cancels on purpose; any other
                // non-complete cause shows the underlying exception message.
                when (cause) {
                    EndCause.COMPLETED -> {
                        ivCloud.gone()
                        if (task != null && task.file != null) {
                            // Stored before opening so a later tap reuses the file through
                            // initListener.
                            isDownloadComplete = true
                            downloadedFile = task.file
                            OpenFileUtils.openFile(context, task.file)
                        } else {
                            ToastUtils.showShort("Open failed:file is null")
                        }
                    }
                    EndCause.CANCELED -> {
                    }
                    else -> {
                        ToastUtils.showShort("Open failed:${realCause?.message}")
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        downloadTask?.let { task ->
            task.cancel()
            // Only unfinished downloads lose their breakpoint record and partial file; a completed
            // file stays in the cache, where setPassIfAlreadyCompleted can reuse it.
            if (!StatusUtil.isCompleted(task)) {
                OkDownload.with().breakpointStore().remove(task.id)
                task.file?.delete()
            }
        }
        super.onDestroy()
    }

    private fun initData() {
        fileModel = arguments?.getParcelable<FilePreviewModel>("data")
        // Missing values become "", so the fallback branch in getDownloadUrl sends empty strings
        // rather than null.
        shareFid = arguments?.getString("shareFid") ?: ""
        fromUid = arguments?.getString("fromUid") ?: ""

        if (arguments?.getBoolean("isLocal", false) == true) {
            val localPath = arguments?.getString("path")
            val file = File(localPath ?: "")
            tvFileName.text = file.name
            // Size comes from the real file length; a path that does not exist shows 0 bytes.
            tvSize.text = FileUtils.byte2FitMemorySize(file.length())
            GlideUtils.load(context, CommonUtils.getFileIcon(file.name ?: "", ""), ivIcon)
        } else {
            val fileName = fileModel?.file_name
            tvFileName.text = fileName
            tvSize.text = FileUtils.byte2FitMemorySize(fileModel?.file_size ?: 0L)
            val cloudUrl = fileModel?.thumb
            // A thumbnail URL is preferred, and the icon is chosen from the file name only when
            // there is no thumbnail.
            if (cloudUrl.isNullOrBlank()) {
                GlideUtils.load(context, CommonUtils.getFileIcon(fileName ?: "", ""), ivIcon)
            } else {
                GlideUtils.load(context, cloudUrl, ivIcon)
            }
        }
    }
}
