/*
 * Displays one image described by a FilePreviewModel read from the fragment arguments. On setup it
 * looks for the full image in Glide's disk cache on an Rx chain and shows it if found; otherwise
 * it shows the best thumbnail plus a button offering the original. Tapping that button, or zooming
 * past 1.1, asks Api.fileDownloadUrl for a URL and loads the full bitmap with Glide, writing the
 * download percentage into the button text. Zoom changes are reported to an optional
 * ScaleListener, and a long-press offers saving to the album. The loading, imgUrl and handle
 * fields tie the listeners to the download path.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.lorbelix.image.glide.progress.ProgressManager
import com.lxj.xpopup.util.XPopupUtils
import com.zalrora.util.glide.ProgressInterceptor
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleFragment
import com.soltetec.diskpanda.base.BottomSelectListDialog
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.CommonUtils.getScreenHeight
import com.soltetec.diskpanda.utils.CommonUtils.getScreenWidth
import com.soltetec.diskpanda.utils.CommonUtils.isScreenLandscape
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.FileUtils.byte2FitMemorySize
import com.soltetec.diskpanda.utils.XpopImageLoader
import com.soltetec.diskpanda.utils.glide.ImgGlideUrl
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.visible
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_single_image_browser.*
import java.io.File

/**
 * Screen host for a single zoomable image; the view ids come from the synthetic import of
 * fragment_single_image_browser.
 */
class SingleImageBrowserFragment : BaseSimpleFragment() {

    /**
     * Filled in initView from the "data" argument; null leaves every id lookup below falling back
     * to an empty string.
     */
    private var filePreviewModel: FilePreviewModel?=null
    /**
     * Both identifiers default to "" in initView when the argument is missing.
     */
    private var shareFid: String?=null
    private var fromUid: String?=null

    companion object {
        /**
         * The bundle keys "data", "shareFid" and "fromUid" must match the ones initView reads
         * back.
         */
        fun newInstance(filePreviewModel: FilePreviewModel?,shareFid:String?,fromUid:String?): SingleImageBrowserFragment {
            val fragment = SingleImageBrowserFragment()
            fragment.arguments = bundleOf("data" to filePreviewModel,"shareFid" to shareFid,"fromUid" to fromUid)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the same layout id that bindLayout returns.
        return inflater.inflate(R.layout.fragment_single_image_browser, container, false)
    }

    override fun initListener() {
        // Starts the original-image request directly; the loading guard exists only in the scale
        // listener below.
        tvViewOriginImg.setOnClickListener {
            progressBar.gone()
            getImgUrl()
        }

        // Zooming past 1.1 starts the original download, but loading is set true in getImgUrl and
        // never reset in this class, so this path requests at most once per fragment instance.
        imageView.setOnScaleChangeListener { scaleFactor, focusX, focusY ->
            if (imageView!=null&&imageView.scale > 1.1f) {

                if (loading){
                    return@setOnScaleChangeListener
                }

                progressBar.gone()
                getImgUrl()
            }
        }

        // Scale of 1.1 or more reports zoomOut, 1.0 up to 1.1 reports zoomNormal (for example
        // 1.05), and anything below 1.0 reports nothing.
        imageView.setOnMatrixChangeListener {
            if (imageView!=null){
                if (imageView.scale>=1.1f){
                    scaleListener?.zoomOut()
                }else if (imageView.scale>=1f){
                    scaleListener?.zoomNormal()
                }
            }
        }

        // Returning true consumes the long-press so no click follows it.
        imageView.setOnLongClickListener {
            BottomSelectListDialog
                .Builder<String>(requireContext())
                .setData(arrayListOf("Save to Album"))
                .setSelectPos(-1)
                .setItemClickListener(object : BottomSelectListDialog.ItemClickListener<String>{
                    override fun onItemClick(position: Int, item: String) {
                        // saveImg runs only while imgUrl is still null, meaning getImgUrl has not
                        // yet received a URL.
                        if (imgUrl==null){
                            saveImg()
                        }
                    }
                }).create().show()
            true
        }
    }

    /**
     * Picks its ids the same way getImgUrl does: when fid_org is "0" or blank it sends fid with
     * the stored shareFid and fromUid; otherwise fid_org serves as both the file id and shareFid,
     * with the model's from_uid. The first returned download_url is then saved.
     */
    internal fun saveImg(){
        Api.fileDownloadUrl(arrayListOf(
            (if (filePreviewModel?.fid_org == "0"||filePreviewModel?.fid_org.isNullOrBlank()) filePreviewModel?.fid else filePreviewModel?.fid_org) ?: ""), "", shareFid =
            (if (filePreviewModel?.fid_org == "0"||filePreviewModel?.fid_org.isNullOrBlank()) shareFid else filePreviewModel?.fid_org) ?: "",fromUid = (if (filePreviewModel?.fid_org == "0"||filePreviewModel?.fid_org.isNullOrBlank()) fromUid else filePreviewModel?.from_uid) ?: "")
            .request()
            .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
            .transform(this)
            .subscribeTo({
                // The loading view shown in onSubscribe is hidden on both the error and success
                // paths.
                hideLoadingView()
                ToastUtils.showShort("Load failed:${it.message}")
            },onSubscribe = {
                showLoadingView()
            },onNext = {
                hideLoadingView()
                if (it.isNotEmpty()) {
                    // An empty result list hides the loading view and does nothing more.
                    XPopupUtils.saveBmpToAlbum(context,XpopImageLoader(),it.first().download_url)
                }
            })
    }

    /**
     * Set to the original image URL once getImgUrl gets one; the long-press dialog checks it.
     */
    private var imgUrl:String?=null
    /**
     * Created in getImgUrl's onNext; onDestroyView clears its queue.
     */
    private var handle: Handler?=null
    /**
     * The request is built with the same fid, shareFid and fromUid selection as saveImg, and the
     * first result supplies the URL for the full-size Glide load.
     */
    private fun getImgUrl() {
        loading=true
        Api.fileDownloadUrl(arrayListOf(
            (if (filePreviewModel?.fid_org == "0"||filePreviewModel?.fid_org.isNullOrBlank()) filePreviewModel?.fid else filePreviewModel?.fid_org) ?: "")
            , ""
            , shareFid =
                (if (filePreviewModel?.fid_org == "0"||filePreviewModel?.fid_org.isNullOrBlank()) shareFid else filePreviewModel?.fid_org) ?: ""
            ,fromUid = (if (filePreviewModel?.fid_org == "0"||filePreviewModel?.fid_org.isNullOrBlank()) fromUid else filePreviewModel?.from_uid) ?: "")
            .request()
            .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
            .transform(this)
            .subscribeTo({

                // On request failure the button text becomes the error message, and the image view
                // is enabled again.
                tvViewOriginImg?.text="Load failed"
                imageView?.isEnabled=true
            },onSubscribe = {

                tvViewOriginImg?.text="0%"
            },onNext = {
                if (isDetached) return@subscribeTo
                if (it.isNotEmpty()) {
                     // Handler() binds to the looper of the thread running onNext; progress
                     // callbacks post through it so the text is set there.
                     handle= Handler()
                     // The URL is derived from the first DownloadUrl entry, and later entries are
                     // ignored.
                     val downloadUrl = CommonUtils.getDownloadUrl(it[0])
                    imgUrl=downloadUrl
                    context?.also { ctx ->
                        val options = if ("ico".equals(FileUtils.getFileExtension(downloadUrl), true))
                            RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                        else RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                        // The listener is keyed by the download URL; a null URL registers under
                        // "".
                        ProgressManager.addListener(downloadUrl ?: "") { _, percentage, _, _ ->
                            handle?.post {
                                tvViewOriginImg?.text="$percentage%"
                            }
                        }
                        // Loads a Bitmap target rather than straight into the view, so the size
                        // and scale can be adjusted before display.
                        Glide.with(ctx).asBitmap().load(ImgGlideUrl(downloadUrl,filePreviewModel?.oss_fid,filePreviewModel?.hash)).into(object: SimpleTarget<Bitmap>() {
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                tvViewOriginImg?.text="Load failed,try again"
                                // Failure puts a retry prompt on the button, which can be clicked
                                // to run getImgUrl again.
                                ProgressInterceptor.removeListener(downloadUrl)
                                imageView?.isEnabled=true
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // A bitmap taller than the screen gets a height of screenWidth *
                                // height / 2 / width in integer steps, for example a 1080 px wide
                                // screen and a 1000x4000 bitmap give 1080*4000/2/1000 = 2160.
                                // Shorter bitmaps keep their own height unscaled.
                                val imgHeight =
                                    if (resource.height > getScreenHeight()) getScreenWidth() * resource.height / 2 / resource.width
                                    else resource.height

                                // Skips display when the fragment no longer has a context.
                                context?.let {

                                    tvViewOriginImg?.gone()
                                    ivHolder?.gone()
                                    // Clearing the placeholder drawable releases its reference
                                    // once the full image is shown.
                                    ivHolder?.setImageDrawable(null)

                                    ProgressInterceptor.removeListener(downloadUrl)

                                    imageView.isEnabled=true
                                    // Landscape shows the bitmap at its natural size; portrait
                                    // forces the screen width and the computed height.
                                    if (isScreenLandscape(context)){
                                        Glide.with(it).load(resource).into(imageView)
                                    }else{
                                        // The current zoom is read before the reload and reapplied
                                        // afterwards, so the user's zoom survives the swap to the
                                        // full image.
                                        val scale=imageView.scale
                                        Glide.with(it).load(resource).override(getScreenWidth(),imgHeight).into(imageView)
                                        imageView.setScale(scale)
                                    }
                                }
                            }
                        })

                    }
                }
            })
    }

    /**
     * Set by getImgUrl and read only by the scale listener.
     */
    private var loading=false

    /**
     * Same layout as onCreateView; the base class presumably uses it, though onCreateView already
     * inflates it directly.
     */
    override fun bindLayout() = R.layout.fragment_single_image_browser

    override fun initData() {

    }

    /**
     * Only one listener is kept; a later call replaces the previous one.
     */
    fun setScaleListener(scaleListener: ScaleListener){
        this.scaleListener=scaleListener
    }

    private var scaleListener:ScaleListener?=null

    /**
     * zoomOut is reported for scale 1.1 and above, zoomNormal for 1.0 up to 1.1.
     */
    interface ScaleListener{
        fun zoomNormal()

        fun zoomOut()
    }

    /**
     * Queries only Glide's disk cache: onlyRetrieveFromCache makes a miss fail, and the exception
     * is caught so the result is null. submit().get() blocks the calling thread until Glide
     * answers. A blank url is replaced by "temp", and a null context gives null.
     */
    private fun getCacheFile(context: Context?, url: String?, ossFid:String?, hash:String?): File? {
        var file:File?=null
        try {
            context?.let {
               file= Glide.with(context)
                    .downloadOnly()
                    .load(ImgGlideUrl(if (url.isNullOrBlank()) "temp" else url,ossFid,hash))
                    .apply(RequestOptions().onlyRetrieveFromCache(true))
                    .submit()
                    .get()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            file = null
        }
        return file
    }

    override fun initView() {
        // Arguments are read here rather than in initData, so the ids exist before any listener
        // can call getImgUrl or saveImg.
        filePreviewModel=arguments?.getParcelable("data")
        shareFid=arguments?.getString("shareFid")?:""
        fromUid=arguments?.getString("fromUid")?:""

        filePreviewModel?.apply {
            // The button shows the original's size before anything is downloaded.
            tvViewOriginImg.text="Origin image(${byte2FitMemorySize(file_size)})"

            // map turns a cache miss into "", which onNext treats as not cached.
            Observable.just(this)
                .map { getCacheFile(context,url,oss_fid,hash)?.path?:"" }
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(this@SingleImageBrowserFragment))
                .subscribe(object : Observer<String> {
                    override fun onComplete() {
                    }

                    // Errors from the cache lookup are dropped, leaving neither the cached image
                    // nor the thumbnail loaded.
                    override fun onError(e: Throwable) {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(path: String) {
                        // A cached original is shown at once, with no button and no progress bar.
                        if (path.isNotBlank()) {
                            tvViewOriginImg.gone()
                            progressBar.gone()
                            // context!! throws if the fragment has lost its context by the time
                            // the cache result arrives.
                            Glide.with(context!!).asBitmap().load(path).into(object: SimpleTarget<Bitmap>(){
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    if (isScreenLandscape(context)){
                                        context?.let {
                                            Glide.with(it).load(resource).into(imageView)
                                        }
                                    }else{
                                        // Same height rule as in getImgUrl: bitmaps taller than
                                        // the screen get screenWidth * height / 2 / width.
                                        val imgHeight =
                                            if (resource.height > getScreenHeight()) getScreenWidth() * resource.height / 2 / resource.width
                                            else resource.height

                                        context?.let {
                                            Glide.with(it).load(resource).override(getScreenWidth(), imgHeight).into(imageView)

                                        }
                                    }
                                }
                            })

                        } else {
                            // Not cached: the button stays visible so the user can fetch the
                            // original.
                            tvViewOriginImg.visible()
                            //加载缩略图
                            val thumbBig = if (!thumb_big.isNullOrBlank()) {
                                // Prefers thumb_big, then thumb, then thumb_small, and falls back
                                // to "" when all are blank.
                                thumb_big
                            } else if (!thumb.isNullOrBlank()) {
                                thumb
                            } else if (!thumb_small.isNullOrBlank()){
                                thumb_small
                            }else{""}
                            context?.also { ctx ->
                                val options = if ("ico".equals(FileUtils.getFileExtension(thumbBig), true))
                                    RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                                else RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)

                                Glide.with(ctx).asBitmap().load(thumbBig).into(object : SimpleTarget<Bitmap>() {
                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        progressBar?.gone()
                                        // A failed thumbnail hides the progress bar and shows a
                                        // toast; the button stays available.
                                        ToastUtils.showShort("Load failed")

                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        // The progress bar is hidden on both thumbnail outcomes.
                                        progressBar?.gone()
                                        if (isScreenLandscape(context)) {
                                            context?.let {
                                                Glide.with(it).load(resource).into(imageView)
                                            }
                                        } else {
                                            val imgHeight =
                                                if (resource.height > getScreenHeight()) getScreenWidth() * resource.height / 2 / resource.width
                                                else resource.height


                                            context?.let {
                                                Glide.with(it).load(resource).override(getScreenWidth(), imgHeight)
                                                    .into(imageView)
                                            }
                                        }
                                    }

                                })
                            }
                        }
                    }

                })
        }
    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        // Drops queued progress posts before the views go away; the text updates use safe calls on
        // the views as well.
        handle?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

}
