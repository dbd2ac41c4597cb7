/*
 * Shows an APK's name and icon and installs it when the button is tapped. The APK can be a local
 * file given by path, a copy already saved at the model's localPath, or a copy fetched from the
 * server. The server route asks for a download URL and then downloads the file with OkDownload
 * into a cache folder. initData reads the argument bundle into fileModel, shareFid and fromUid,
 * which the click handler and getDownloadUrl read later. The download listener drives the button's
 * progress and starts the install, and onDestroy cancels the task kept in downloadTask.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import br.com.simplepass.loadingbutton.customViews.CircularProgressButton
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
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.IntentUtils
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import java.io.File

class ApkFileBrowserFragment : BaseLazyFragment() {
    private var fileModel: FilePreviewModel? = null
    private var shareFid: String? = null
    private var fromUid: String? = null
    /**
     * Holds only the most recently enqueued task, because each successful URL response replaces
     * it; onDestroy can only cancel this one.
     */
    private var downloadTask: DownloadTask? = null

    companion object {

        /**
         * Packs the values under the keys "data", "shareFid", "fromUid", "path" and "isLocal",
         * which initData and the click handler read back; with local true the install uses "path"
         * and ignores the model's location.
         */
        fun newInstance(filePreviewModel: FilePreviewModel, shareFid: String?, fromUid: String?, localPath: String?, local: Boolean): ApkFileBrowserFragment {
            return ApkFileBrowserFragment().apply {
                arguments = bundleOf(
                    "data" to filePreviewModel,
                    "shareFid" to shareFid,
                    "fromUid" to fromUid,
                    "path" to localPath,
                    "isLocal" to local
                )
            }

        }

        /**
         * The bundle is used unchanged, so it must carry the same keys; a null bundle leaves
         * fileModel null and sets shareFid and fromUid to "".
         */
        fun newInstance(bundle: Bundle?): ApkFileBrowserFragment {
            return ApkFileBrowserFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_apk_file_browser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps call requireView, so they must run here, once the view exists; initData fills
        // the fields that the click path reads.
        initData()
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<CircularProgressButton>(R.id.tvOpen).setOnClickListener {
            // The flag is read from the arguments on each click, not cached in a field.
            val local = arguments?.getBoolean("isLocal", false) ?: false
            if (local) {
                IntentUtils.getInstallAppIntent(File(arguments?.getString("path") ?: ""), true)
                    .run {
                        context?.startActivity(this)
                    }
            } else {
                // Without a localPath or a saved file there, the APK is fetched first; otherwise the
                // saved copy at localPath/file_name is installed.
                if (fileModel?.localPath.isNullOrBlank() ||
                    !File(fileModel?.localPath ?: "", fileModel?.file_name ?: "").exists()
                ) {
                    // getDownloadUrl checks for the saved copy again itself, so it is also correct
                    // when called on its own.
                    getDownloadUrl()
                } else {
                    IntentUtils.getInstallAppIntent(
                        File(fileModel?.localPath ?: "", fileModel?.file_name ?: ""),
                        true
                    ).run {
                        context?.startActivity(this)
                    }
                }
            }
        }
    }


    private fun getDownloadUrl() {
        if (!fileModel?.localPath.isNullOrBlank()) {
            val f = File(fileModel?.localPath ?: "", fileModel?.file_name ?: "")
            if (f.exists()) {
                IntentUtils.getInstallAppIntent(f, true)
                    .run {
                        context?.startActivity(this)
                    }
                return
            }
        }

        // Use the original fid and owner when the file has one, otherwise the shared fid
        val useOrg = fileModel?.fid_org != "0" && !fileModel?.fid_org.isNullOrBlank()
        // Example: fid_org "0" or blank sends fid with the fragment's shareFid and fromUid;
        // fid_org "88" sends "88" as both file id and share fid, with the model's from_uid as
        // owner.
        val realFid = if (useOrg) {
            fileModel?.fid_org
        } else fileModel?.fid

        // Returns before the request is built, so the start hook never runs and the button does
        // not animate.
        if (realFid.isNullOrBlank()) {
            ToastUtils.showShort("Open failed:fid is empty")
            return
        }

        val sRealFid = if (useOrg) {
            fileModel?.fid_org ?: ""
        } else shareFid ?: ""
        val sFromUid = if (useOrg) {
            fileModel?.from_uid ?: ""
        } else fromUid ?: ""

        // The start hook starts the button animation before the request; the error hook shows a
        // toast and stops the animation again.
        Api.fileDownloadUrl(
            arrayListOf(realFid), "", sRealFid, sFromUid
        ).request()
            .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
            .transform(this)
            .subscribeTo({
                ToastUtils.showShort("Open failed:${it.message}")
                requireView().findViewById<CircularProgressButton>(R.id.tvOpen).stopAnimation()
            }, start = {
                requireView().findViewById<CircularProgressButton>(R.id.tvOpen).startAnimation()
            }) {
                // Only the first returned entry is used; its path and file_name choose the cache
                // folder and the file name.
                if (it.isNotEmpty()) {
                    val file = it.first()
                    val url = CommonUtils.getDownloadUrl(file)
                    doDownload(url, file.path, file.file_name)
                }
            }
    }

    /**
     * Builds and enqueues the download; the listener reports the outcome later on the button, and
     * a blank URL only shows a toast.
     */
    private fun doDownload(url: String?, path: String, fileName: String?) {
        if (url.isNullOrBlank()) {
            ToastUtils.showShort("Open failed:download url is empty")
            return
        }

        // Cache folder is named after the remote path with its dots stripped
        val reqTask =
            DownloadTask.Builder(url, Constant.DOWNLOAD_CACHE + "/" + path.replace(".", ""), fileName)
                .setMinIntervalMillisCallbackProcess(500)
                .setPassIfAlreadyCompleted(true)
                .build()
        // Progress callbacks arrive at most every 500 ms, and a file already fully downloaded ends
        // as COMPLETED without fetching again. Example: path "apps/v1.2" gives the folder
        // DOWNLOAD_CACHE + "/apps/v12".
        downloadTask = reqTask
        reqTask.enqueue(object : DownloadListener4() {
            override fun blockEnd(task: DownloadTask?, blockIndex: Int, info: BlockInfo?) {
            }

            override fun infoReady(
                task: DownloadTask?,
                info: BreakpointInfo,
                fromBreakpoint: Boolean,
                model: Listener4Assist.Listener4Model
            ) {
                // Until this callback runs, totalLength stays 0, so progress skips updates rather
                // than divide by zero.
                totalLength = info.totalLength
            }

            var totalLength = 0L
            override fun progress(task: DownloadTask?, currentOffset: Long) {
                // Example: 25 MB received of 100 MB gives 0.25 * 100 = 25f on the button.
                if (totalLength != 0L) {
                    // The view is looked up with a safe call because callbacks can arrive after
                    // the fragment's view is gone.
                    view?.findViewById<CircularProgressButton?>(R.id.tvOpen)
                        ?.setProgress((currentOffset * 1.0f / totalLength * 100f))
                }
            }

            override fun connectEnd(
                task: DownloadTask,
                blockIndex: Int,
                responseCode: Int,
                responseHeaderFields: MutableMap<String, MutableList<String>>
            ) {
            }

            override fun taskEnd(
                task: DownloadTask?,
                cause: EndCause?,
                realCause: Exception?,
                model: Listener4Assist.Listener4Model
            ) {
                // Once the view is gone, nothing more happens: the animation is not reverted,
                // nothing is installed and no toast is shown.
                if (view?.findViewById<CircularProgressButton?>(R.id.tvOpen) == null) return
                requireView().findViewById<CircularProgressButton>(R.id.tvOpen).revertAnimation()
                // COMPLETED installs the downloaded file. CANCELED, which onDestroy causes, stays
                // silent. Any other cause shows the underlying error.
                if (cause == EndCause.COMPLETED) {
                    IntentUtils.getInstallAppIntent(task?.file, true)
                        .run {
                            context?.startActivity(this)
                        }
                } else if (cause == EndCause.CANCELED) {

                } else {
                    ToastUtils.showShort("Open failed:${realCause?.message}")
                }

            }

            override fun connectStart(
                task: DownloadTask,
                blockIndex: Int,
                requestHeaderFields: MutableMap<String, MutableList<String>>
            ) {

            }

            override fun taskStart(task: DownloadTask) {
            }

            override fun progressBlock(task: DownloadTask?, blockIndex: Int, currentBlockOffset: Long) {
            }

        })
    }

    /**
     * An unfinished download loses its breakpoint record and partial file, so the next attempt
     * starts from zero; a completed file stays for reuse.
     */
    override fun onDestroy() {
        downloadTask?.run {
            cancel()
            if (!StatusUtil.isCompleted(this)) {
                OkDownload.with().breakpointStore().remove(id)
                file?.delete()
            }
        }
        // By this point the view may already be destroyed and requireView would throw, so the
        // dispose call is wrapped.
        kotlin.runCatching {
            requireView().findViewById<CircularProgressButton>(R.id.tvOpen).dispose()
        }
        super.onDestroy()
    }

    /**
     * Chooses among three displays: a local path, a remote file with no saved copy, or a saved
     * copy.
     */
    private fun initData() {
        fileModel = arguments?.getParcelable("data")
        // The fallbacks make shareFid and fromUid non-null even when the keys are missing.
        shareFid = arguments?.getString("shareFid") ?: ""
        fromUid = arguments?.getString("fromUid") ?: ""

        val isLocal = arguments?.getBoolean("isLocal", false) ?: false
        if (isLocal) {
            // For a local file, the name is the last segment of the path, shown with the generic
            // APK icon.
            requireView().findViewById<TextView>(R.id.tvFileName).text =
                File(arguments?.getString("path") ?: "").name
            GlideUtils.load(
                context,
                R.mipmap.ic_file_type_apk,
                requireView().findViewById(R.id.ivIcon)
            )
            return
        }
        if (fileModel?.localPath.isNullOrBlank()) {
            // A remote file with no saved copy shows the server's file_name and thumbnail.
            requireView().findViewById<TextView>(R.id.tvFileName).text =
                fileModel?.file_name
            GlideUtils.load(
                context,
                fileModel?.thumb,
                requireView().findViewById(R.id.ivIcon)
            )
        } else {
            // A saved copy shows the name of localPath/file_name with the generic APK icon instead
            // of the thumbnail.
            requireView().findViewById<TextView>(R.id.tvFileName).text =
                File(fileModel?.localPath ?: "", fileModel?.file_name ?: "").name
            GlideUtils.load(
                context,
                R.mipmap.ic_file_type_apk,
                requireView().findViewById(R.id.ivIcon)
            )
        }
    }
}
