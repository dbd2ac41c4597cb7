/*
 * Shows a text file's contents line by line in a list, reading it from local storage or
 * downloading it first. initData reads the arguments bundle built by newInstance and picks one of
 * three sources: an explicit local path, the model's saved localPath plus file_name, or a server
 * download URL fetched through Api. For the download path, OkDownload progress goes to the
 * circular progress bar or to the open button, whichever is visible. taskEnd then either fills the
 * adapter through loadText or hands the file to another app. onDestroy cancels the task and
 * deletes any partially downloaded file.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.simplepass.loadingbutton.customViews.CircularProgressButton
import com.dinuscxj.progressbar.CircleProgressBar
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
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.listener.FileInfoListener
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
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import io.reactivex.Observable
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class TextFileBrowserFragment : BaseLazyFragment() {
    /**
     * Filled from the "data" argument in initData; every later lookup of fid, sizes and names goes
     * through it, so it must be read before getDownloadUrl runs.
     */
    private var fileModel: FilePreviewModel? = null
    /**
     * lateinit, so loadText's success callback relies on initData having assigned it before any
     * load starts; initData does this before choosing a source.
     */
    private lateinit var adapter: CommBaseAdapter<String>
    /**
     * Kept so onDestroy can cancel the download and clean up its partial file.
     */
    private var downloadTask: DownloadTask? = null
    /**
     * Filled by initData as the "shareFid" argument, or "" when that is absent; getDownloadUrl
     * sends it only when the model has no usable fid_org.
     */
    private var shareFid: String? = null
    private var fromUid: String? = null
    private var listener: FileInfoListener? = null

    fun setListener(listener: FileInfoListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_text_file_browser, container, false)
    }

    /**
     * initData needs the inflated view for its findViewById calls, so it must run here and not
     * earlier in the lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initListener()
    }

    private fun initListener() {
        // The button always requests an external open, so the file is downloaded and passed to
        // OpenFileUtils rather than shown inline.
        requireView().findViewById<CircularProgressButton>(R.id.tvOpen).setOnClickListener {
            getDownloadUrl(true)
        }
    }

    private fun getDownloadUrl(openWithOther: Boolean = false) {
        // fid_org counts only when it is non-blank and not the literal "0"; for example, fid_org
        // "0" with fid "42" downloads file "42".
        val hasFidOrg = fileModel?.fid_org != "0" && !fileModel?.fid_org.isNullOrBlank()
        val fid = when (true) {
            hasFidOrg -> fileModel?.fid_org
            else -> fileModel?.fid
        }
        if (fid.isNullOrBlank()) {
            ToastUtils.showShort("Open failed:fid is empty")
            return
        }
        // Four arguments go to Api.fileDownloadUrl: a one-item fid list, an empty string, then a
        // share id and a uid. With a usable fid_org, these are fid_org and the model's from_uid;
        // otherwise they are the shareFid and fromUid arguments.
        subscribeTo(
            Api.fileDownloadUrl(
                arrayListOf(
                    fid
                ),
                "",
                when (true) {
                    hasFidOrg -> fileModel?.fid_org ?: ""
                    else -> shareFid ?: ""
                },
                when (true) {
                    hasFidOrg -> fileModel?.from_uid ?: ""
                    else -> fromUid ?: ""
                }
            ).request().compose(
                RxUtils.rxTranslate2List(
                    DownloadUrl::class.java
                )
            ).transform(this), {
                ToastUtils.showShort("Open failed:${it.message}")
            }, null, {

            }, onSuccess = {
                if (it.isNotEmpty()) {
                    // Only the first returned entry is used. An empty result list does nothing,
                    // with no toast, and leaves the progress UI as it was.
                    doDownload(CommonUtils.getDownloadUrl(it[0]) ?: "", it[0].path,it[0].file_name ,openWithOther)
                }
            })

    }

    /**
     * openWithOther is carried through to the listener's taskEnd, where it selects an external
     * open over inline display.
     */
    private fun doDownload(downloadUrl: String?, path: String, fileName:String , openWithOther: Boolean = false) {
        if (downloadUrl.isNullOrBlank()) {
            ToastUtils.showShort("Open failed:download url is empty")
            return
        }
        // Files are cached under Constant.DOWNLOAD_CACHE in a folder named after the server path
        // with every dot removed; for example, path "docs/v1.2" becomes DOWNLOAD_CACHE +
        // "/docs/v12".
        downloadTask = DownloadTask.Builder(
            downloadUrl,
            Constant.DOWNLOAD_CACHE +"/"+ path.replace(".", ""),
            fileName
        ).setMinIntervalMillisCallbackProcess(500)
            .setPassIfAlreadyCompleted(true)
            .build().also {
                it.enqueue(object : DownloadListener4() {
                    // Total byte length from infoReady. progress divides by it to give the button
                    // percentage, so it stays 0 until infoReady has run.
                    var length = 0L
                    override fun progressBlock(
                        task: DownloadTask?,
                        blockIndex: Int,
                        currentBlockOffset: Long
                    ) {
                    }

                    override fun infoReady(
                        task: DownloadTask?,
                        info: BreakpointInfo,
                        fromBreakpoint: Boolean,
                        model: Listener4Assist.Listener4Model
                    ) {
                        // The progress bar's max is set only while the bar is shown; the button
                        // path uses length as a percentage base instead.
                        length = info.totalLength

                        view?.findViewById<CircleProgressBar>(R.id.progressBar)?.apply {
                            if (visibility == View.VISIBLE) {
                                max = length.toInt()
                            }
                        }
                    }

                    override fun taskEnd(
                        task: DownloadTask?,
                        cause: EndCause,
                        realCause: Exception?,
                        model: Listener4Assist.Listener4Model
                    ) {
                        // Callbacks can arrive after the view is gone; without this check, the
                        // requireView calls below would throw.
                        if (view?.findViewById<CircleProgressBar>(R.id.progressBar)==null){
                            return
                        }
                        // The button's animation is reverted whether or not the download
                        // succeeded, so it can be pressed again.
                        if (requireView().findViewById<FrameLayout>(R.id.flOpen)?.visibility == View.VISIBLE) {
                            requireView().findViewById<CircularProgressButton>(R.id.tvOpen)?.apply {
                                revertAnimation()
                            }
                        }
                        // A completed download swaps the info section for the open section if it
                        // was still hidden, so the button shows even after an inline load.
                        if (cause === EndCause.COMPLETED) {
                            if (requireView().findViewById<FrameLayout>(R.id.flOpen).visibility == View.GONE) {
                                requireView().findViewById<FrameLayout>(R.id.flOpen).visible()
                                requireView().findViewById<LinearLayout>(R.id.llInfo).gone()
                            }
                            val file = task?.file
                            if (openWithOther) {
                                if (file != null) {
                                    OpenFileUtils.openFile(context, file)
                                } else {
                                    ToastUtils.showShort("Open failed:file is not exist")
                                }
                            } else {
                                if (file != null) {
                                    loadText(file)
                                } else {
                                    ToastUtils.showShort("Open failed:file is not exist")
                                }
                            }
                        } else {
                            // Any non-completed end hides the spinner. CANCELED is silent because
                            // onDestroy cancels deliberately; other causes show realCause's
                            // message.
                            requireView().findViewById<CircleProgressBar>(R.id.progressBar)?.gone()
                            if (cause != EndCause.CANCELED) {
                                ToastUtils.showShort("Load failed:${realCause?.message}")
                            }
                        }
                    }

                    override fun connectEnd(
                        task: DownloadTask,
                        blockIndex: Int,
                        responseCode: Int,
                        responseHeaderFields: MutableMap<String, MutableList<String>>
                    ) {
                    }

                    override fun taskStart(task: DownloadTask) {

                    }

                    override fun connectStart(
                        task: DownloadTask,
                        blockIndex: Int,
                        requestHeaderFields: MutableMap<String, MutableList<String>>
                    ) {

                    }

                    override fun blockEnd(task: DownloadTask?, blockIndex: Int, info: BlockInfo?) {

                    }

                    // For example, 250000 of 1000000 bytes sets the bar to 250000 when the bar is
                    // shown, or the button to 25.0 percent otherwise.
                    override fun progress(task: DownloadTask?, currentOffset: Long) {
                        val progressBar = view?.findViewById<CircleProgressBar>(R.id.progressBar)
                        if (progressBar?.visibility == View.VISIBLE) {
                            progressBar.progress = currentOffset.toInt()
                        } else {
                            if (view?.findViewById<FrameLayout>(R.id.flOpen)?.visibility == View.VISIBLE) {
                                view?.findViewById<CircularProgressButton>(R.id.tvOpen)
                                    ?.apply {
                                        setProgress(currentOffset * 1.0f / length * 100.0f)
                                    }

                            }
                        }
                    }

                })
            }

    }

    /**
     * The read runs inside an Observable map, with rxSchedulerHelper applied and bound to this
     * fragment's lifecycle. A null file does nothing at all, so the spinner stays visible.
     */
    private fun loadText(file: File?) {
        if (file != null) {
            subscribeTo(
                Observable.just(file).map {
                    val list = ArrayList<String>()
                    var line: String? = ""
                    // 一次性读取全部内容 如果内容过大，考虑进行分批读取
                    val bufferedReader = BufferedReader(
                        InputStreamReader(
                            FileInputStream(file),
                            FileUtils.getCharset(file.path)
                        )
                    )
                    // The charset comes from FileUtils.getCharset on the path instead of a fixed
                    // encoding. Each line becomes one list item without its line terminator, and
                    // an empty file yields an empty list.
                    line = bufferedReader.readLine()
                    while (line != null) {
                        list.add(line ?: "")
                        line = bufferedReader.readLine()
                    }
                    list
                }.compose(RxUtils.rxSchedulerHelper())
                    .`as`(RxUtils.bindLifecycleOwner(this)),
                {
                    // On a read error, the spinner is hidden and the toast shows the exception
                    // message, leaving the list empty.
                    requireView().findViewById<CircleProgressBar>(R.id.progressBar).gone()
                    ToastUtils.showShort("Load failed:${it.message}")
                },
                null,
                {

                },
                null,
                onSuccess = {
                    adapter.setList(it)
                    requireView().findViewById<CircleProgressBar>(R.id.progressBar).gone()
                }
            )

        }
    }


    private fun initData() {
        fileModel = arguments?.getParcelable("data")
        // Missing share arguments become "", so getDownloadUrl never sends null for them.
        shareFid = arguments?.getString("shareFid") ?: ""
        fromUid = arguments?.getString("fromUid") ?: ""
        adapter = CommBaseAdapter(R.layout.adapter_text_browser_item,
            { helper, item ->
                helper.setText(R.id.textView, item)
            }
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            adapter
        // isLocal wins over everything else; "path" then names the file directly, and a missing
        // path becomes File("").
        val isLocal = arguments?.getBoolean("isLocal", false) ?: false
        if (isLocal) {
            loadText(File(arguments?.getString("path") ?: ""))
        } else {
            if (fileModel?.localPath.isNullOrBlank()) {
                // Files over 5 MB are not previewed inline
                val openWithOther = (fileModel?.file_size ?: 0L) > 1024 * 1024 * 5
                if (openWithOther) {
                    val name = fileModel?.file_name?:""
                    GlideUtils.load(
                        context,
                        CommonUtils.getFileIcon(
                            name,
                            ""
                        ),
                        requireView().findViewById<ImageView>(R.id.ivIcon)
                    )
                    // The oversized branch never downloads here; the file is fetched only when
                    // tvOpen is tapped.
                    requireView().findViewById<TextView>(R.id.tvFileName).apply {
                        text = "$name is too large,please open with other app"
                    }
                    requireView().findViewById<CircleProgressBar>(R.id.progressBar).gone()
                    requireView().findViewById<FrameLayout>(R.id.flOpen).visible()

                } else {
                    // openWithOther is always false in this branch, so the download ends in
                    // loadText.
                    getDownloadUrl(openWithOther)
                }
            } else {
                // A model that already has a localPath is read from that directory under
                // file_name, with no network call.
                loadText(File(fileModel?.localPath ?: "", fileModel?.file_name ?: ""))
            }

        }
    }

    private fun initView() {


    }

    companion object {


        /**
         * Writes the keys initData reads: "data", "shareFid", "fromUid", "path" and "isLocal". The
         * null shareFid and fromUid are stored as is and turned into "" in initData.
         */
        fun newInstance(
            filePreviewModel: FilePreviewModel,
            shareFid: String?,
            fromUid: String?,
            localPath: String?,
            local: Boolean
        ): TextFileBrowserFragment {
            val fragment = TextFileBrowserFragment()
            fragment.arguments = bundleOf(
                "data" to filePreviewModel,
                "shareFid" to shareFid,
                "fromUid" to fromUid,
                "path" to localPath,
                "isLocal" to local
            )
            return fragment
        }

        /**
         * The bundle is used as given, so it must carry the same keys as the other factory for
         * initData to find its inputs.
         */
        fun newInstance(bundle: Bundle?): TextFileBrowserFragment {
            val fragment = TextFileBrowserFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroy() {
        downloadTask?.apply {
            cancel()
            // The download is cancelled, and only an unfinished one has its breakpoint record and
            // partial file removed, so a completed cache file is kept.
            if (!StatusUtil.isCompleted(this)) {
                OkDownload.with().breakpointStore().remove(this.id)
                val file = this.file
                file?.delete()
            }
        }
        // requireView may throw once the view is destroyed; the catch ignores that case as well as
        // any failure from dispose.
        try {
            requireView().findViewById<CircularProgressButton>(R.id.tvOpen).dispose()
        } catch (e: Exception) {
        }

        super.onDestroy()
    }
}
