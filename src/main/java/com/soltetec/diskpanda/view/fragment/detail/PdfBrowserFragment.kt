/*
 * Shows a PDF in this fragment, taking it from a local path or downloading it first. initData
 * reads the arguments and picks one of three routes: an explicit local file, a file already in the
 * model's local directory, or getDownloadUrl. getDownloadUrl requests a URL and passes it to
 * doDownload. doDownload's listener drives the circular progress bar and calls loadPdf when the
 * task completes. loadPdf keeps the file in a field so that onFragmentResume can rebuild the
 * viewer from it.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.dinuscxj.progressbar.CircleProgressBar
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.liulishuo.okdownload.DownloadTask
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
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import java.io.File

class PdfBrowserFragment : BaseLazyFragment() {
    private var fileModel: FilePreviewModel?=null
    private var downloadTask: DownloadTask? = null

    private var shareFid:String?=null
    private var fromUid:String?=null
    companion object {
        /**
         * Packs the arguments under the keys initData reads. initData only uses localPath when
         * local is true.
         */
        fun newInstance(filePreviewModel: FilePreviewModel,shareFid:String?,fromUid:String?,localPath:String?,local: Boolean ): PdfBrowserFragment {
            return PdfBrowserFragment().apply {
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
         * The bundle must carry the same keys as the other factory ("data", "shareFid", "fromUid",
         * "path", "isLocal"), or initData finds nothing.
         */
        fun newInstance(bundle: Bundle): PdfBrowserFragment {
            return PdfBrowserFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pdf_browser,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {
        fileModel=arguments?.getParcelable("data")
        // Missing sharing values are stored as empty strings rather than null.
        shareFid=arguments?.getString("shareFid")?:""
        fromUid=arguments?.getString("fromUid")?:""
        // With no arguments, getBoolean is never called and the comparison gives false, so a
        // missing bundle takes the non-local route.
        val isLocal=arguments?.getBoolean("isLocal",false)==true
        if (isLocal){
            val path=arguments?.getString("path")?:""
            loadPdf(File(path))
        }else{
            // A model with no localPath goes to the network. Otherwise the file is expected at
            // localPath/file_name: localPath "/a" with file_name "b.pdf" opens "/a/b.pdf".
            if(fileModel?.localPath.isNullOrBlank()){
                getDownloadUrl()
            }else{
                val localPath:String=fileModel?.localPath?:""
                loadPdf(File(localPath,fileModel?.file_name?:""))
            }
        }

    }

    private var file: File?=null
    private fun loadPdf(file:File){
        // Kept so that onFragmentResume can reload the same document.
        this.file=file
        val pdfView=    PDFView(context, null)
        pdfView.setBackgroundColor(colorInt(if (SettingManager.isNightMode()) R.color.mainColor else R.color.mainColor_white))
        // Index 0 places the viewer beneath any children that flContainer already holds.
        requireView().findViewById<FrameLayout>(R.id.flContainer).addView(pdfView, 0)
        pdfView.fromFile(file)
            .defaultPage(0)
            .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
            .scrollHandle(DefaultScrollHandle(context))
            .pageFitPolicy(FitPolicy.WIDTH) // mode to fit pages in the view
            .load()
    }

    private fun getDownloadUrl(){
        // A fid_org of "0" or blank means the model's own fid is requested. Any other fid_org is
        // requested instead.
        val fid=if(fileModel?.fid_org=="0" || fileModel?.fid_org.isNullOrBlank()){
            fileModel?.fid
        }else{
            fileModel?.fid_org
        }
        if(fid.isNullOrBlank()){
            ToastUtils.showShort("Open failed:fid is empty")
            return
        }
       val  shareFid1:String
       val uid:String
            // The same test picks the sharing pair. Without fid_org, the fragment's shareFid and
            // fromUid are used; with it, fid_org is paired with the model's from_uid.
            if(fileModel?.fid_org=="0" || fileModel?.fid_org.isNullOrBlank()){
                shareFid1= shareFid?:""
            uid= fromUid?:""
        }else{
                shareFid1=fileModel?.fid_org?:""
                uid=fileModel?.from_uid?:""
            }
        // The response is translated into a list of DownloadUrl. Only its first element is
        // downloaded, and an empty list starts no download.
        Api.fileDownloadUrl(arrayListOf(fid),"",shareFid1,uid).request()
            .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
            .transform(this)
            .subscribeTo({
                ToastUtils.showShort("Open failed:${it.message}")
            },onStart = {
                requireView().findViewById<CircleProgressBar>(R.id.progressBar).visible()
            }){
                if(it.isNotEmpty()){
                    doDownload(CommonUtils.getDownloadUrl(it[0])?:"",it[0].path,it[0].file_name)
                }
            }
    }

    private fun doDownload(downloadUrl: String?,path:String,fileName:String?){
        if (downloadUrl.isNullOrBlank()) {
            ToastUtils.showShort("Open failed:download url is empty")
            return
        }
        // The cache subfolder is the response path with every dot removed: "a/b.c" becomes "a/bc"
        // under DOWNLOAD_CACHE. Passing when already completed lets an earlier finished download
        // end at once without fetching again. Progress callbacks come at most every 500 ms.
        downloadTask = DownloadTask.Builder(downloadUrl, "${Constant.DOWNLOAD_CACHE}/${path.replace(".","")}",fileName)
            .setMinIntervalMillisCallbackProcess(500)
            .setPassIfAlreadyCompleted(true) // 是否重新下载
            .build()
        downloadTask?.enqueue(object : DownloadListener4() {
            // Holds the byte length reported by infoReady.
            var  totalLength = 0L;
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
                task1: DownloadTask?,
                info: BreakpointInfo,
                fromBreakpoint: Boolean,
                model: Listener4Assist.Listener4Model
            ) {
                totalLength = info.totalLength
                // The bar's maximum is the total byte count cast to Int, and progress() sets the
                // current byte offset. The bar therefore fills by bytes, e.g. offset 512000 of
                // 1024000 is half.
                view?.findViewById<CircleProgressBar>(R.id.progressBar)?.max = totalLength.toInt()

            }

            override fun progressBlock(
                task: DownloadTask?,
                blockIndex: Int,
                currentBlockOffset: Long
            ) {

            }

            override fun progress(task: DownloadTask?, currentOffset: Long) {
                view?.findViewById<CircleProgressBar>(R.id.progressBar)?.progress = currentOffset.toInt()
            }

            override fun blockEnd(task: DownloadTask?, blockIndex: Int, info: BlockInfo?) {

            }

            override fun taskEnd(
                task: DownloadTask?,
                cause: EndCause?,
                realCause: Exception?,
                model: Listener4Assist.Listener4Model
            ) {
                // The download can outlive the fragment's view, so callbacks arriving after the
                // view is gone are ignored.
                if (view == null) return
                if (cause == EndCause.COMPLETED) {
                    requireView().findViewById<CircleProgressBar>(R.id.progressBar)?.gone()
                    // A completed task opens its file in a new viewer. A task without a file only
                    // shows a toast.
                    if (task?.file != null) loadPdf(task.file!!) else ToastUtils.showShort("Open failed:file is null")
                }else{
                    requireView().findViewById<CircleProgressBar>(R.id.progressBar).gone()
                    //如果取消下载，不显示错误信息
                    if (cause != EndCause.CANCELED) {
                        ToastUtils.showShort("Load failed:${realCause?.message}")
                    }
                }
            }

        })
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // When a file was loaded, the container is cleared and a fresh PDFView reopens it at page
        // 0. The background is chosen from the current night-mode setting.
        if (file!=null){
            val pdfView=    PDFView(context, null)
            pdfView.setBackgroundColor(colorInt(if (SettingManager.isNightMode()) R.color.mainColor else R.color.mainColor_white))
            requireView().findViewById<FrameLayout>(R.id.flContainer).removeAllViews()
            pdfView.fromFile(file)
                .defaultPage(0)
                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                .scrollHandle(DefaultScrollHandle(context))
                .pageFitPolicy(FitPolicy.WIDTH) // mode to fit pages in the view
                .load()
            requireView().findViewById<FrameLayout>(R.id.flContainer).addView(pdfView, 0)
        }
    }

}
