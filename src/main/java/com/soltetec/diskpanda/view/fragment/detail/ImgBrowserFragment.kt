/*
 * Shows a horizontally paged image gallery that opens on the image whose fid came in the fragment
 * arguments, and grows the list in both directions as the user nears either end. loadData builds
 * the adapter, reads the arguments and the saved sort order, and asks the presenter for images
 * around that fid. The presenter answers through showImages, showPreImages and showMoreImages,
 * which all write into the same adapter list. Each page first shows a thumbnail and fetches the
 * full image on demand, with download progress reported by listeners registered on
 * ProgressInterceptor under the request URL. Each time a page is selected, its item is sent to the
 * optional FileInfoListener as a FilePreviewModel.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dinuscxj.progressbar.CircleProgressBar
import com.zalrora.util.glide.ProgressInterceptor
import com.zalrora.util.glide.ProgressListener
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BottomSelectListDialog
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.base.mvp.BaseMvpFragment
import com.soltetec.diskpanda.listener.FileInfoListener
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ImgBrowser
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.glide.ImgGlideUrl
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.view.widget.photoview.PhotoView

class ImgBrowserFragment : BaseMvpFragment<ImgBrowserPresenter>(), ImgBrowserContract.View {

    /**
     * Edge loading indicators; every use goes through ?., so while they are null the calls that
     * show or hide them do nothing.
     */
    private var preLoading: ProgressBar? = null
    private var moreLoading: ProgressBar? = null
    private var tryAgainMore: TextView? = null
    private var tryAgainPre: TextView? = null

    /**
     * Assigned in initAdapter from loadData; the page callback and every presenter callback read
     * it, and reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: CommBaseAdapter<ImgBrowser>

    /**
     * Sort key read from SPStaticUtils under "file_order" (default "update_desc") and passed to
     * every presenter request.
     */
    private var order = ""

    /**
     * Id of the image to open on; findInitPos looks it up in the first loaded list.
     */
    private var fid = ""

    /**
     * Passed unchanged to every request; it is an empty string when the argument was null.
     */
    private var shareFid = ""

    private var fromUid = ""

    /**
     * Position of the most recently selected page.
     */
    private var currPos = 0

    /**
     * Allows only one backward request at a time: set when a request is sent, cleared by
     * showPreImages or preLoadError.
     */
    private var isPreLoading = false

    /**
     * Fid of the last item that anchored a forward request, so staying near the end does not
     * resend the same request; loadMoreError resets it to null so the same item can retry.
     */
    private var moreLoadingFid: String? = null

    /**
     * Number of images asked for in each presenter request.
     */
    private var pageLimit = 5

    /**
     * Handler() binds to the looper of the thread that builds the fragment; loadThumb posts its
     * progress updates here.
     */
    private val handle = Handler()

    /**
     * Bound to the main looper; onDestroy clears all of its callbacks and messages.
     */
    val handler = Handler(Looper.getMainLooper())

    private var listener: FileInfoListener? = null

    fun setListener(listener: FileInfoListener) {
        this.listener = listener
    }

    companion object {

        /**
         * Null shareFid or fromUid is stored as "", so loadData always reads non-null strings.
         */
        fun newInstance(fid: String, shareFid: String?, fromUid: String?): ImgBrowserFragment {
            val fragment = ImgBrowserFragment()
            val bundle = Bundle()
            bundle.putString("fid", fid)
            bundle.putString("shareFid", shareFid ?: "")
            bundle.putString("fromUid", fromUid ?: "")
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_img_browser
    }

    override fun initView() {

    }

    override fun initListener() {
        requireView().findViewById<ViewPager2>(R.id.viewPager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // The first branch wins when both apply: with 6 items, selecting position 3 sends
                // a backward request, and only takes the forward branch (3 >= 6 - 3) while a
                // backward request is already pending.
                override fun onPageSelected(position: Int) {
                    currPos = position
                    //加载更多或者加载之前的
                    if (position <= 3 && !isPreLoading) {
                        val firstItem = adapter.data.firstOrNull()
                        firstItem?.let {
                            isPreLoading = true
                            // The current first item anchors the request, so new items come from
                            // before it.
                            mPresenter.getImgUrlsBackward(
                                context,
                                order,
                                it.fid,
                                "backward",
                                pageLimit,
                                shareFid,
                                fromUid
                            )
                        }
                    } else if (position >= adapter.data.size - 3) {
                        val lastItem = adapter.data.lastOrNull()
                        // Items added after this request change the last item, which opens the way
                        // for the next forward request.
                        lastItem?.takeIf { it.fid != moreLoadingFid }?.let {
                            moreLoadingFid = it.fid
                            mPresenter.getImgUrlsForward(
                                context,
                                order,
                                it.fid,
                                "forward",
                                pageLimit,
                                shareFid,
                                fromUid
                            )
                        }
                    }
                    // Drops any progress listener registered under lastUrl.
                    ProgressInterceptor.removeListener(lastUrl)

                    listener?.onFileInfo(
                        adapter.data.getOrNull(
                            position
                        )?.let {
                            // Converts by a fastjson round trip, so FilePreviewModel gets
                            // ImgBrowser's values by matching field names; a position outside the
                            // list sends null.
                            JSONObject.parseObject(
                                JSONObject.toJSONString(it), FilePreviewModel::class.java
                            )
                        }
                    )
                    // Cancels any pending hideOriginImgRun posted on handle.
                    handle.removeCallbacks(hideOriginImgRun)
                }
            })
    }

    override fun initData() {

    }

    /**
     * The adapter must exist before setAdapter, and the arguments must be read before the first
     * request, because the request uses fid, shareFid and fromUid.
     */
    override fun loadData() {
        initAdapter()
        requireView().findViewById<ViewPager2>(R.id.viewPager).setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        requireView().findViewById<ViewPager2>(R.id.viewPager).setAdapter(adapter)
        fid = arguments?.getString("fid") ?: ""
        shareFid = arguments?.getString("shareFid") ?: ""
        fromUid = arguments?.getString("fromUid") ?: ""
        order = SPStaticUtils.getString("file_order", "update_desc")
        // "both" asks for images on each side of fid; the answer arrives in showImages.
        mPresenter.getImgUrls(context, order, fid, "both", pageLimit, shareFid, fromUid)
    }

    override fun bindPresenter(): ImgBrowserPresenter {
        return ImgBrowserPresenter(this)
    }

    /**
     * Linear search for the first item whose fid matches; if none matches, the pager opens on page
     * 0.
     */
    private fun findInitPos(list: List<ImgBrowser>): Int {
        list.forEachIndexed { index, imgBrowser ->
            if (imgBrowser.fid == fid) {
                return index
            }
        }
        return 0
    }

    /**
     * Replaces the whole list and jumps to the start image without animation, then reports that
     * item the same way the page callback does.
     */
    override fun showImages(list: List<ImgBrowser>) {
        adapter.setList(list)
        val findInitPos = findInitPos(list)
        requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(findInitPos, false)

        listener?.onFileInfo(
            adapter.getItemOrNull(
                findInitPos
            )?.let {
                JSONObject.parseObject(
                    JSONObject.toJSONString(it), FilePreviewModel::class.java
                )
            }
        )
    }

    override fun hideLoadMoreView() {
        moreLoading?.gone()
    }

    /**
     * Clears moreLoadingFid so that selecting a page near the end again resends the forward
     * request.
     */
    override fun loadMoreError() {
        moreLoadingFid = null
        moreLoading?.gone()
        tryAgainMore?.visible()
    }

    /**
     * An empty result leaves the last item, and therefore moreLoadingFid, unchanged, so no more
     * forward requests go out from that anchor.
     */
    override fun showMoreImages(list: List<ImgBrowser>) {
        if (list.isNotEmpty()) {
            logD(this@ImgBrowserFragment, "more images")
            adapter.addData(list)
        }
    }

    override fun loadMoreEnd() {

    }

    override fun showLoadMoreView() {
        moreLoading?.visible()
        tryAgainMore?.visible()
    }

    override fun showPreLoadView() {
        preLoading?.visible()
        tryAgainPre?.gone()
    }

    override fun removePreLoadView() {

    }

    /**
     * Clears every ProgressInterceptor listener, including those of downloads still running,
     * before the base class tears down.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        ProgressInterceptor.clearListener()
        super.onDestroy()
    }

    override fun preLoadError() {
        isPreLoading = false
        preLoading?.gone()
        tryAgainPre?.visible()
    }

    /**
     * Inserted at index 0 in reverse order: with current items [d, e] and a result [c, b, a], the
     * list becomes [a, b, c, d, e].
     */
    override fun showPreImages(list: List<ImgBrowser>) {
        isPreLoading = false
        if (list.isNotEmpty()) {
            adapter.addData(0, list.asReversed())
        }
    }

    private var lastUrl = ""

    private val hideOriginImgRun = Runnable { }

    /**
     * Binds each page: a PhotoView for the image, a hidden ImageView that receives the full
     * download, a spinner, a circular progress bar and an "Origin image" label that starts the
     * full download.
     */
    private fun initAdapter() {
        adapter = CommBaseAdapter(
            R.layout.image_show_item_layout,
            { helper: BaseViewHolder, item: ImgBrowser ->
                val largeImageView =
                    helper.getView<PhotoView>(R.id.largeImageView)
                val ivHolder = helper.getView<ImageView>(com.topspeed.febbox.R.id.ivHolder)
                val loading = helper.getView<ProgressBar>(com.topspeed.febbox.R.id.loading)
                val progressLoading = helper.getView<CircleProgressBar>(com.topspeed.febbox.R.id.progressBar)
                val tvOriginImg = helper.getView<TextView>(com.topspeed.febbox.R.id.tvViewOriginImg)

                // Hold the last zoom focus or drag offset seen on this page.
                var x = 0f
                var y = 0f

                largeImageView.setOnScaleChangeListener { scaleFactor, focusX, focusY ->
                    x = focusX
                    y = focusY
                    // zooming in starts loading the original image
                    if (!item.isLoading && item.originFile == null) {
                        // performClick goes through the label's click handler, so the isLoading
                        // check there also guards zoom-started loads.
                        if (scaleFactor > 1) {
                            tvOriginImg.performClick()
                        }
                    }
                }

                // A long press opens a one-option dialog; returning true consumes the press.
                largeImageView.setOnLongClickListener {
                    BottomSelectListDialog.Builder<String>(requireContext())
                        .setData(arrayListOf("Save to Album"))
                        .setSelectPos(-1)
                        .setItemClickListener(SaveToAlbumListener(this@ImgBrowserFragment))
                        .create()
                        .show()
                    true
                }

                largeImageView.setOnViewDragListener { dx, dy ->
                    x = dx
                    y = dy
                }

                // Prefers thumb_big, then thumb; if both are blank, thumb is "" and the full-image
                // branch below is used.
                val thumb = if (!item.thumb_big.isNullOrBlank()) {
                    item.thumb_big
                } else if (!item.thumb.isNullOrBlank()) {
                    item.thumb
                } else {
                    ""
                }

                val downloadUrl = item.download_url ?: ""

                tvOriginImg.visible()
                progressLoading.visible()
                loading.gone()

                // The full image loads into ivHolder, and OriginProgressListener gets tvOriginImg,
                // which starts at "0%".
                tvOriginImg.setOnClickListener {
                    // isLoading blocks a second request for the same item. It is cleared when the
                    // request ends.
                    if (item.isLoading) {
                        return@setOnClickListener
                    }
                    tvOriginImg.text = "0%"
                    item.isLoading = true
                    val progressListener = OriginProgressListener(this, tvOriginImg)

                    context?.let { ctx ->
                        //加载原图
                        ProgressInterceptor.addListener(downloadUrl, progressListener)
                        // The current drawable, usually the thumbnail, is used as the placeholder
                        // so the page is not blank while the full image downloads.
                        val placeholder = largeImageView.drawable
                        Glide.with(ctx).load(
                            ImgGlideUrl(
                                downloadUrl,
                                item.oss_fid,
                                item.hash
                            )
                        )
                            .placeholder(placeholder)
                            .apply(
                                if ("ico".equals(
                                        FileUtils.getFileExtension(item.file_name),
                                        true
                                    )
                                ) {
                                    // .ico files cache only the decoded resource; every other file
                                    // uses Glide's automatic choice.
                                    RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                                } else {
                                    RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                                }
                            )
                            .fitCenter()
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Clearing isLoading lets another tap or zoom retry; returning
                                    // false leaves failure handling to Glide.
                                    tvOriginImg.text = "Load failed,try again"
                                    ProgressInterceptor.removeListener(downloadUrl)
                                    largeImageView.isEnabled = true
                                    item.isLoading = false

                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // The drawable is moved into the PhotoView with its current
                                    // zoom restored; returning true stops Glide from also setting
                                    // it on ivHolder.
                                    largeImageView.isEnabled = true
                                    val currScale = largeImageView.scale
                                    largeImageView.updateImageDrawable(resource)
                                    largeImageView.setScale(currScale)
                                    tvOriginImg.gone()
                                    ProgressInterceptor.removeListener(downloadUrl)
                                    item.isLoading = false
                                    return true
                                }
                            })
                            .into(ivHolder)
                    }
                }

                // An item with originFile already set loads it straight into the PhotoView and
                // hides all loading controls.
                if (item.originFile != null) {
                    tvOriginImg.gone()
                    progressLoading.gone()
                    loading.gone()
                    context?.let { ctx ->
                        //加载原图
                        Glide.with(ctx).load(item.originFile)
                            .apply(
                                if ("ico".equals(
                                        FileUtils.getFileExtension(item.file_name),
                                        true
                                    )
                                ) {
                                    RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                                } else {
                                    RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                                }
                            )
                            .fitCenter()
                            .listener(MyRequestListener())
                            .into(largeImageView)
                    }
                } else {
                    tvOriginImg.visible()
                    // With no thumbnail, the full image loads only below 10 MiB (10,485,760
                    // bytes): a 5 MiB file loads, while a 20 MiB file leaves the page with only
                    // the label to tap.
                    if (thumb.isNullOrBlank()) {
                        //没有缩略图，则可以认为该文件较小，直接加载原图显示
                        if (item.file_size < 1024 * 1024 * 10) {
                            //小于10M就直接加载
                            tvOriginImg.gone()
                            loadThumb(
                                downloadUrl,
                                progressLoading,
                                largeImageView,
                                item.file_name
                            )
                        }
                    } else {
                        //加载缩略图
                        loadThumb(
                            thumb,
                            progressLoading,
                            largeImageView,
                            item.file_name
                        )
                    }
                }
                // Set on every bind after the branches, with the size formatted by
                // byte2FitMemorySize.
                tvOriginImg.text =
                    "Origin image(${FileUtils.byte2FitMemorySize(item.file_size)})"
            })
    }

    /**
     * Shows the circular bar, registers a progress listener under the URL, and loads the URL into
     * the PhotoView; ThumbRequestListener gets the same URL and bar.
     */
    private fun loadThumb(
        thumb: String?,
        progressLoading: CircleProgressBar,
        largeImageView: PhotoView,
        fileName: String?
    ) {
        progressLoading.visible()
        val progressListener = object : ProgressListener {
            override fun onProgress(progress: Int) {
                // Updates are posted to handle's looper; 100 or more hides the bar, and 40 shows
                // as 40 of 100.
                handle.post {
                    if (progress >= 100) {
                        progressLoading.gone()
                    } else {
                        progressLoading.progress = progress
                        progressLoading.max = 100
                    }
                }
            }
        }

        context?.let { ctx ->
            ProgressInterceptor.addListener(thumb ?: "", progressListener)
            Glide.with(ctx)
                .load(thumb)
                .apply(
                    if ("ico".equals(
                            FileUtils.getFileExtension(fileName),
                            true
                        )
                    ) {
                        RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                    } else {
                        RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                    }
                )
                .fitCenter()
                .listener(
                    ThumbRequestListener(
                        thumb,
                        progressLoading
                    )
                )
                .into(largeImageView)

        }
    }
}
