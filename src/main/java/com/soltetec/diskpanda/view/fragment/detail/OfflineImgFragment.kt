/*
 * Shows images in a horizontally swiped ViewPager2 gallery. The images come either from picture
 * files beside a local path or from every picture in the offline file store. initData reads the
 * arguments and builds an OfflineFile list inside an Rx map step. On the result it creates the
 * adapter, attaches it and jumps to the entry matching the given path. Each page decodes its image
 * to a bitmap, then reloads it into the view at a size derived from the screen. The initial jump
 * and the page-change callback from initListener both send the current item to the listener as a
 * FilePreviewModel converted through JSON.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lxj.xpopup.util.XPopupUtils
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseLazyFragment
import com.soltetec.diskpanda.base.BottomSelectListDialog
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.listener.FileInfoListener
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.download.OfflineFile
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.XpopImageLoader
import com.soltetec.diskpanda.utils.helper.OfflineFileHelper
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.widget.photoview.PhotoView
import io.reactivex.Observable
import java.io.File

/**
 * Reads path, isLocal and, for the offline store, fileName from its arguments, which newInstance
 * builds.
 */
class OfflineImgFragment : BaseLazyFragment() {


    /**
     * Assigned only when the list load delivers its result, and the page callback reads
     * adapter.data, so the adapter must exist before any page is selected.
     */
    private lateinit var adapter: CommBaseAdapter<OfflineFile>

    /**
     * Receives the item now on screen; while it is null, every report is dropped through the safe
     * calls.
     */
    private var listener: FileInfoListener? = null
    /**
     * Only a listener set before the list load completes receives the first report, which is made
     * right after the jump to the clicked item.
     */
    fun setListener(listener: FileInfoListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_offline_img, container, false)
    }

    /**
     * Both steps look up the pager in the layout inflated by onCreateView, so they must run after
     * it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<ViewPager2>(R.id.viewPager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // getOrNull yields null for a position outside the list, so the listener then
                    // gets null rather than an exception.
                    val parseObject = adapter.data.getOrNull(position)?.let {
                        // Serialising to a JSON string and parsing it back creates a new
                        // FilePreviewModel holding the properties whose names match, so the
                        // adapter's own OfflineFile is never handed out.
                        val jsonString = JSONObject.toJSONString(it)
                        JSONObject.parseObject(jsonString, FilePreviewModel::class.java)
                    }
                    // The value is set on the converted copy only, never on the adapter's list
                    // entry.
                    parseObject?.downloadStatus = 1
                    listener?.onFileInfo(parseObject)
                }

            })
    }

    private fun initData() {
        // A missing arguments bundle or a missing flag counts as false and selects the offline
        // store.
        if (arguments?.getBoolean("isLocal", false) == true) {
            var path = ""
            arguments?.getString("path")?.let {
                path = it
            }
            // The list is built inside map, so the compose step that follows decides which thread
            // does the disk listing.
            Observable.just(path).map {
                val parentList: ArrayList<OfflineFile> = ArrayList()
                val targetFile = File(it)
                // For a file, every picture in its parent folder becomes a page, in the order
                // listFilesInDir returns; anything else, such as a folder or a missing file,
                // becomes a single page.
                if (targetFile.isFile) {
                    val list =
                        FileUtils.listFilesInDir(targetFile.parentFile)
                    list.forEach {
                        // Only names accepted by isPicFile are kept; all other files in the folder
                        // are skipped.
                        if (CommonUtils.isPicFile(it.name)) {
                            val offlineFile = OfflineFile()
                            offlineFile.path = it.path
                            offlineFile.fileName = it.name
                            parentList.add(offlineFile)
                        }
                    }
                } else {
                    val offlineFile = OfflineFile()
                    offlineFile.path = it
                    offlineFile.fileName = targetFile.name
                    parentList.add(offlineFile)
                }
                return@map parentList
            }
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(this))
                .subscribeTo {
                    // Each page gets a long-press save dialog and a bitmap loaded from item.path,
                    // which in this branch holds the full file path.
                    adapter = CommBaseAdapter<OfflineFile>(
                            R.layout.adapter_offline_image,
                            { holder, item ->

                                holder.getView<PhotoView>(com.topspeed.febbox.R.id.imageView)
                                    .setOnLongClickListener {
                                        // The dialog offers a single entry, so onItemClick ignores
                                        // its position and always saves this page's file to the
                                        // album.
                                        BottomSelectListDialog.Builder<String>(requireContext())
                                            .setData(arrayListOf("Save to Album"))
                                            .setSelectPos(-1)
                                            .setItemClickListener(object :
                                                BottomSelectListDialog.ItemClickListener<String> {
                                                override fun onItemClick(
                                                    position: Int,
                                                    s: String
                                                ) {
                                                    XPopupUtils.saveBmpToAlbum(
                                                        context,
                                                        XpopImageLoader(),
                                                        item.path
                                                    )
                                                }
                                            }).create().show()
                                        // Returning true consumes the long press.
                                        return@setOnLongClickListener true
                                    }
                                // Decoding to a bitmap first provides the width and height that
                                // the second load into the view needs for its size.
                                Glide.with(context!!).asBitmap().load(File(item.path))
                                    .into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            val bitmap = resource
                                            val pictureHeight = bitmap.height
                                            // Images taller than the screen get screen width and half the proportional height
                                            val finalHeight =
                                                if (pictureHeight > CommonUtils.getScreenHeight()) {
                                                    // Example: a 1000 by 4000 bitmap on a 1080 by 2340
                                                    // screen gives 4000*1080 = 4320000, then /2 =
                                                    // 2160000, then /1000 = 2160. The integer divisions
                                                    // run left to right after the multiply.
                                                    pictureHeight * CommonUtils.getScreenWidth() / 2 / bitmap.width
                                                } else {
                                                    // A height within the screen keeps the bitmap's own
                                                    // value, while the width is still forced to the
                                                    // screen width.
                                                    pictureHeight
                                                }
                                            // The second load is skipped if the fragment lost its
                                            // context while the first was decoding.
                                            context?.apply {
                                                Glide.with(this)
                                                    .load(bitmap)
                                                    .override(CommonUtils.getScreenWidth(), finalHeight)
                                                    .into(holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView))
                                            }


                                        }
                                    })
                            },
                            ArrayList(it)
                        )
                    requireView().findViewById<ViewPager2>(R.id.viewPager).orientation =
                        ViewPager2.ORIENTATION_HORIZONTAL
                    // The adapter is attached only once the list exists, so the pager stays empty
                    // until the load completes.
                    requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = adapter
                    val clickedFileName = arguments?.getString("fileName")
                    val clickedPath = arguments?.getString("path")
                    // Here only the path is compared. The first match wins, and the jump uses no
                    // smooth scroll before that item is reported.
                    for ((index, offlineFile) in it.withIndex()) {
                        if (offlineFile.path == clickedPath) {
                            requireView().findViewById<ViewPager2>(R.id.viewPager)
                                .setCurrentItem(index, false)
                            listener?.onFileInfo(it.getOrNull(index)?.let {
                                JSONObject.parseObject(
                                    JSONObject.toJSONString(it),
                                    FilePreviewModel::class.java
                                )
                            })
                            break
                        }
                    }
                }
        } else {
            // The emitted empty string is never read; it only starts the chain so that the store
            // query runs in map.
            Observable.just("")
                .map {
                    val all =
                        OfflineFileHelper.getInstance().allOfflineFiles()
                    val allImg = ArrayList<OfflineFile>()
                    all.forEach {
                        // Pictures are picked by fileName, which isPicFile checks, from all the
                        // entries the store returns.
                        if (CommonUtils.isPicFile(it.fileName)) {
                            allImg.add(it)
                        }
                    }
                    return@map allImg
                }

                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(this))
                .subscribeTo {
                    // Hidden until the pager has moved to the selected image
                    requireView().findViewById<ViewPager2>(R.id.viewPager).invisible()
                    // In this branch the image file is File(item.path, item.fileName), with path
                    // as the folder and fileName as the child.
                    adapter = CommBaseAdapter<OfflineFile>(
                            R.layout.adapter_offline_image,
                            { holder, item ->
                                if (context != null) {
                                    Glide.with(context!!).asBitmap()
                                        .load(File(item.path, item.fileName))
                                        .into(object : SimpleTarget<Bitmap>() {
                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?
                                            ) {
                                                val bitmap = resource
                                                // In landscape the bitmap is shown with no override,
                                                // so the view's own scaling sets its size. Portrait
                                                // uses the same screen-based height rule as the
                                                // local branch.
                                                if (CommonUtils.isScreenLandscape(context)) {
                                                    context?.apply {
                                                        Glide.with(this)
                                                            .load(bitmap)
                                                            .into(holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView))
                                                    }
                                                } else {
                                                    val pictureHeight = bitmap.height
                                                    val finalHeight =
                                                        if (pictureHeight > CommonUtils.getScreenHeight()) {
                                                            pictureHeight * CommonUtils.getScreenWidth() / 2 / bitmap.width
                                                        } else {
                                                            pictureHeight
                                                        }
                                                    context?.apply {
                                                        Glide.with(this)
                                                            .load(bitmap)
                                                            .override(
                                                                CommonUtils.getScreenWidth(),
                                                                finalHeight
                                                            )
                                                            .into(holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView))
                                                    }
                                                }
                                            }
                                        })
                                }
                            },
                            ArrayList(it)
                        )
                    requireView().findViewById<ViewPager2>(R.id.viewPager).orientation =
                        ViewPager2.ORIENTATION_HORIZONTAL
                    requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = adapter
                    val clickedFileName = arguments?.getString("fileName")
                    val clickedPath = arguments?.getString("path")
                    // An entry must match both fileName and path. setCurrentItem here uses its
                    // default smooth scroll, which the delayed reveal below waits out.
                    for ((index, offlineFile) in it.withIndex()) {
                        if (offlineFile.fileName == clickedFileName && offlineFile.path == clickedPath) {
                            requireView().findViewById<ViewPager2>(R.id.viewPager)
                                .setCurrentItem(index)
                            listener?.onFileInfo(it.getOrNull(index)?.let {
                                JSONObject.parseObject(
                                    JSONObject.toJSONString(it),
                                    FilePreviewModel::class.java
                                )
                            })

                            // The pager is shown 500 ms later, after it has moved to the selected
                            // page. Reveals still pending are removed in onDestroy.
                            handle.postDelayed({
                                requireView().findViewById<ViewPager2>(R.id.viewPager).visible()
                            }, 500)
                            break
                        }
                    }
                    // When no entry matched, including an empty list, no reveal was scheduled. The
                    // pager is then shown at once on its first page.
                    if (it.none { f -> f.fileName == clickedFileName && f.path == clickedPath }) {
                        requireView().findViewById<ViewPager2>(R.id.viewPager).visible()
                    }
                }
        }
    }

    /**
     * Bound to the main looper, so posted reveals run on the UI thread. It is created at
     * construction, before any subscription callback can use it.
     */
    private val handle = Handler(Looper.getMainLooper())

    companion object {
        // fileName is not set here, so the offline-store branch compares each entry's fileName
        // with null when matching.
        fun newInstance(path: String?, isLocal: Boolean) =
            OfflineImgFragment().apply {
                arguments = bundleOf("path" to path, "isLocal" to isLocal)
            }

        // The caller's bundle is used as is, so it must carry the keys initData reads: isLocal,
        // path and, for the offline store, fileName.
        fun newInstance(bundle: Bundle?) =
            OfflineImgFragment().apply {
                arguments = bundle
            }
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message, including a reveal that has not
        // yet run.
        handle.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
