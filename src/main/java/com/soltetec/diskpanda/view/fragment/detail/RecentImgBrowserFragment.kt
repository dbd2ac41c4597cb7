/*
 * Shows a swipeable pager of the images passed in the fragment arguments. Each page starts from an
 * original that Glide already has cached, or else from a thumbnail with a circular progress bar.
 * initData copies the argument list and probes Glide's cache for each entry inside an Rx pipeline.
 * It then fills the adapter, reports the start page to the listener, jumps there and reveals the
 * pager. Per-item bindings fetch the full-size image on tap or zoom, asking Api for a download URL
 * when none is present, and can save that image to the gallery from a long-press dialog. Progress
 * updates go through a shared Handler whose queue, together with the ProgressInterceptor
 * listeners, is cleared in onDestroy.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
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
import com.dinuscxj.progressbar.CircleProgressBar
import com.zalrora.util.glide.ProgressInterceptor
import com.zalrora.util.glide.ProgressListener
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleFragment
import com.soltetec.diskpanda.base.BottomSelectListDialog
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.listener.FileInfoListener
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ImgBrowser
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.glide.ImgGlideUrl
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.widget.photoview.PhotoView

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_recent_file.*

import java.io.BufferedReader
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader

class RecentImgBrowserFragment : BaseSimpleFragment() {
    /**
     * Assigned in initAdapter, which initData calls before handing it to the pager; it must be
     * assigned before any page-change callback from initListener reads it.
     */
    private lateinit var adapter: CommBaseAdapter<ImgBrowser>
    /**
     * Optional receiver of a FilePreviewModel for the page being shown; set it before initData
     * runs so the start page is also reported.
     */
    private var listener: FileInfoListener?=null
    /**
     * Handler bound to the looper of the thread that constructs the fragment; progress callbacks
     * post their view updates through it.
     */
    val handle= Handler()

    fun setListener(listener: FileInfoListener) {
        this.listener = listener
    }

    override fun initView() {
    }

    override fun initListener() {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The selected ImgBrowser is serialised to JSON and parsed back as
                // FilePreviewModel, so same-named fields carry over; a position with no item
                // reports null.
                listener?.onFileInfo(adapter.getItemOrNull(position)?.let {
                   return@let JSONObject.parseObject(JSONObject.toJSONString(it),FilePreviewModel::class.java) },

                    )
            }
        })
    }

    companion object {
        /**
         * initData reads a parcelable list under "data" and an int under "position" from these
         * arguments.
         */
        fun newInstance(bundle: Bundle): RecentImgBrowserFragment {
            val fragment = RecentImgBrowserFragment()
            fragment.arguments = bundle
            return fragment

        }
    }

    override fun loadData() {
    }
    /**
     * Asks Glide only for what it already holds for this oss_fid/hash pair, because
     * onlyRetrieveFromCache is set; a miss surfaces as an exception from get() and becomes null.
     * submit().get() blocks whichever thread runs it until Glide answers.
     */
    private  fun getCacheFile(context: Context?, ossFid:String?, hash:String?): File? {
       if (context == null) return null
       return try {
            Glide.with(context)
                .downloadOnly()
                .load(ImgGlideUrl("temp",ossFid,hash))
                .apply(RequestOptions().onlyRetrieveFromCache(true))
                .submit()
                .get()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    override fun bindLayout(): Int {
        return R.layout.fragment_recent_file
    }

    override fun initData() {
        if (context==null)
            return
        // Kept invisible until the list is set and the pager has jumped to the start page; it is
        // shown 500 ms after that.
        viewPager.invisible()
        // Missing arguments give an empty list, which leaves the pager empty and reports null to
        // the listener.
        val data = arguments?.getParcelableArrayList<ImgBrowser>("data")?:ArrayList()
        initAdapter()
        viewPager.adapter=adapter
       Observable.just(data)
           .map {
               // The JSON round trip builds fresh ImgBrowser objects, so the originFile and
               // isLoading changes made later do not touch the parcelled list held in arguments.
               val browsers = JSONObject.parseArray(JSONObject.toJSONString(data),ImgBrowser::class.java)
               for (browser in browsers) {
                   // A null originFile means no cached original, so the page binding shows the
                   // thumbnail and the origin button instead.
                   browser.originFile= getCacheFile(context,browser.oss_fid,browser.hash)
               }
               return@map browsers
           }
           .compose(RxUtils.rxSchedulerHelper())
           .subscribeTo {
               adapter.setList(it)
               // A missing "position" gives 0; for example, 3 reports item 3 to the listener and
               // then moves the pager to page 3.
               val i = arguments?.getInt("position") ?:0
               // Copying the mutable field to a local value lets the null check smart-cast it.
               val listener = listener
                if(listener!=null){
                    listener.onFileInfo(adapter.getItemOrNull(i)?.let {
                       return@let JSONObject.parseObject(JSONObject.toJSONString(it),FilePreviewModel::class.java)}

                    )
                }
               viewPager .setCurrentItem(i)
               viewPager.postDelayed(
                   { viewPager.visible() }, 500L
               )
           }
    }

    override fun onDestroy() {
        // Drops progress posts still queued on the handler so they cannot touch views after
        // destruction, then clears the ProgressInterceptor listeners.
        handle.removeCallbacksAndMessages(null)
        ProgressInterceptor.clearListener()
        super.onDestroy()
    }

    private fun initAdapter() {
          // Binds one page: it picks a thumbnail and wires the long-press save and the tap- or
          // zoom-driven origin load. It then either shows the cached original and returns early,
          // or shows the origin button and loads the thumbnail.
          adapter = CommBaseAdapter(R.layout.recent_image_show_item_layout,{helper, item ->
              val view = helper.getView<PhotoView>(R.id.largeImageView)
              val iv_holder = helper.getView<ImageView>(com.topspeed.febbox.R.id.ivHolder)
              val progressLoading = helper.getView<ProgressBar>(com.topspeed.febbox.R.id.loading)
              val progressBar = helper.getView<CircleProgressBar>(com.topspeed.febbox.R.id.progressBar)
              val tvViewOriginImg = helper.getView<TextView>(com.topspeed.febbox.R.id.tvViewOriginImg)
            // Declared var because the API branch below fills it when the item has no URL; each
            // bound page captures its own copy.
            var downloadUrl = item?.download_url
            // Prefers thumb_big, then thumb, then thumb_small, and falls back to the literal
            // "temp" when all are null or blank; for example, a blank thumb_big with thumb set
            // picks thumb.
            val thumb  = if(item?.thumb_big?.isNullOrBlank()==false)item?.thumb_big
                else if(item?.thumb?.isNullOrBlank()==false)item.thumb
                else if(item?.thumb_small?.isNullOrBlank()==false)item.thumb_small
                else "temp"
              // While downloadUrl is still null, choosing the option does nothing. Returning true
              // consumes the long press.
              view.setOnLongClickListener {
                  BottomSelectListDialog.Builder<String>(requireContext()).setData(arrayListOf("Save to Album"))
                      .setSelectPos(-1).setItemClickListener(object : BottomSelectListDialog.ItemClickListener<String> {
                          override fun onItemClick(pos: Int, any: String) {
                              downloadUrl?.let {url ->
                                  showLoadingView()
                                  Observable.just(url)
                                  .map {
                                      // Downloads the full image into a file, or reuses Glide's
                                      // copy, blocking inside the map, then inserts it into
                                      // MediaStore's image collection; any exception reaches the
                                      // error callback, whose message goes into the toast.
                                      val file = Glide.with(requireContext())
                                          .downloadOnly()
                                          .load(ImgGlideUrl(it, item.oss_fid, item.hash))
                                          .submit()
                                          .get()
                                      // Register the downloaded image in the system gallery
                                      MediaStore.Images.Media.insertImage(requireContext().contentResolver, file.absolutePath, file.name, null)
                                      return@map file
                                  }
                                  .compose(RxUtils.rxSchedulerHelper())
                                  .subscribeTo({
                                      hideLoadingView()
                                      ToastUtils.showShort("Load failed:${it.message}")
                                  }){
                                      hideLoadingView()
                                      ToastUtils.showShort("Successfully saved to album")
                                  }
                              }
                          }

                      }).create().show()
                  true
              }
              // Zooming beyond 1x on a page with no cached original and no load in progress acts
              // as a tap on the origin button.
              view.setOnScaleChangeListener { scaleFactor, focusX, focusY ->
                  if(item.isLoading==false&&item.originFile==null&&scaleFactor>1){
                  tvViewOriginImg.performClick()}
              }

              tvViewOriginImg.text="Origin image(${FileUtils.byte2FitMemorySize(item.file_size)})"
              tvViewOriginImg.setOnClickListener {
                  // isLoading stops re-entry: taps and zooms during a fetch are ignored until a
                  // callback resets the flag.
                  if (item.isLoading)return@setOnClickListener
                  item.isLoading=true
                  tvViewOriginImg.text="0%"
                  if(downloadUrl!=null) {
                    if(context!=null) {
                      // ProgressInterceptor reports progress under the URL key; each value is
                      // posted to the handler and written as button text, for example "42%".
                      val progressListener = object : ProgressListener {
                          override fun onProgress(progress: Int) {
                              handle.post { tvViewOriginImg.text = "$progress%" }
                          }
                      }
                      context?.let {
                          // For .ico files only the decoded resource is disk-cached; for any other
                          // extension Glide picks the strategy. The same rule is repeated for the
                          // cached file and for thumbnails.
                          val options = if ("ico".equals(FileUtils.getFileExtension(downloadUrl), true)) RequestOptions
                              .diskCacheStrategyOf(
                                  DiskCacheStrategy.RESOURCE
                              ) else RequestOptions
                              .diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                          ProgressInterceptor.addListener(downloadUrl ?: "", progressListener);
                          // The request targets iv_holder with the PhotoView's current drawable as
                          // placeholder; the success callback moves the result onto the PhotoView
                          // itself.
                          Glide.with(it).load(ImgGlideUrl(downloadUrl,item.oss_fid,item.hash))
                              .fitCenter()
                              .placeholder(view.drawable)
                              .listener(object : RequestListener<Drawable> {
                                  override fun onLoadFailed(
                                      e: GlideException?,
                                      model: Any?,
                                      target: Target<Drawable>?,
                                      isFirstResource: Boolean
                                  ): Boolean {
                                      // Returning false lets Glide apply its default failure
                                      // handling to iv_holder; resetting isLoading allows a retry
                                      // tap.
                                      tvViewOriginImg.text = "Load failed,try again"
                                      ProgressInterceptor.removeListener(downloadUrl)
                                      item.isLoading = false
                                      view.isEnabled = true
                                      return false
                                  }

                                  override fun onResourceReady(
                                      resource: Drawable,
                                      model: Any?,
                                      target: Target<Drawable>?,
                                      dataSource: DataSource?,
                                      isFirstResource: Boolean
                                  ): Boolean {
                                      tvViewOriginImg.gone()
                                      ProgressInterceptor.removeListener(downloadUrl)
                                      item.isLoading = false
                                      view.isEnabled = true
                                      // The zoom level is saved and restored around
                                      // setImageDrawable so the larger image keeps the scale the
                                      // user had reached.
                                      val scale = view.scale
                                      view.setImageDrawable(resource)
                                      view.scale = scale
                                      // Returning true tells Glide the resource is handled, so
                                      // iv_holder is not given it.
                                      return true
                                  }
                              }).apply(options).into(iv_holder)
                      }
                    }
                  }else{
                      // With no URL yet, the API is queried using fid, fid_org and from_uid; the
                      // first returned URL is stored and the click is replayed, which now takes
                      // the Glide branch.
                      Api.fileDownloadUrl(arrayListOf<String>(item.fid), "", item.fid_org, item.from_uid).request()
                          .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
                          .transform(this@RecentImgBrowserFragment)
                          .subscribeTo({
                              item.isLoading = false
                              view.isEnabled = true
                              tvViewOriginImg.text = "Load failed,try again"
                          }) {
                              downloadUrl = it?.firstOrNull()?.download_url
                              // Must be reset before performClick, otherwise the isLoading guard
                              // would reject the replayed click.
                              item.isLoading = false
                              if (downloadUrl != null) {
                                  tvViewOriginImg.performClick()
                              } else {
                                  view.isEnabled = true
                                  tvViewOriginImg.text = "Load failed,try again"
                              }
                          }
                  }
              }
              // With a cached original, the button and both progress views are hidden and the file
              // is shown directly; the early return skips the thumbnail load.
              if (item?.originFile!=null) { // has local cache,show
                  tvViewOriginImg.gone()
                  progressBar.gone()
                  progressLoading.gone()
                  getContext()?.let {
                      val options = if ("ico".equals(FileUtils.getFileExtension(item.originFile), true)) RequestOptions
                          .diskCacheStrategyOf(
                              DiskCacheStrategy.RESOURCE
                          ) else RequestOptions
                          .diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                      // Both callbacks return false, so Glide itself puts the result or the error
                      // state on the PhotoView.
                      Glide.with(it).load(item?.originFile).fitCenter()
                          .listener(object : RequestListener<Drawable> {
                              override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                  return false
                              }

                              override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                  return false
                              }
                          })
                          .apply(options).into(view)
                  }
                  return@CommBaseAdapter
              }
              tvViewOriginImg.visible()
              loadThumb(thumb,progressBar,view)
          })
 }

    /**
     * Shows the circular bar, registers a progress listener keyed by the thumb URL and loads the
     * thumbnail into the PhotoView; the listener is removed whether the load succeeds or fails.
     */
    private fun loadThumb(thumb : String?, progressLoading: CircleProgressBar, largeImageView: PhotoView) {
        progressLoading.visible()
        val o = object : ProgressListener {


            override fun onProgress(progressNum: Int) {
                    handle.post {
                        // A value of 100 or more hides the bar; a lower value is shown as progress
                        // against a max of 100.
                        if (progressNum >= 100) {
                            progressLoading.gone()
                        } else {
                            progressLoading.progress = progressNum

                            progressLoading.max = 100
                        }
                    }

                }
        }
        // The key must match the URL the interceptor sees for this load, or no progress arrives; a
        // null thumb registers under an empty key.
        ProgressInterceptor.addListener(thumb?:"", o)
        getContext()?.let {
            val options = if ("ico".equals(FileUtils.getFileExtension(thumb), true)) RequestOptions
                .diskCacheStrategyOf(
                    DiskCacheStrategy.RESOURCE
                ) else RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
            Glide.with(it)
                .load(thumb)
                .fitCenter()
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        progressLoading.gone()
                        ProgressInterceptor.removeListener(thumb)
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        progressLoading.gone()
                        ProgressInterceptor.removeListener(thumb)
                        return false
                    }
                })
                .apply(options)
                .into(largeImageView)
        }
    }
    /**
     * Reads the whole stream as UTF-8, line by line, joining the lines with no separator and
     * trimming both ends; for example, "a\nb \n" becomes "ab".
     */
    private fun is2String(inStream:InputStream):String{
        val bf = BufferedReader(InputStreamReader(inStream, "utf-8"));
        val result = StringBuilder()
        var line = bf.readLine()
        while (line != null) {
            result.append(line)
            line = bf.readLine()
        }
        return result.toString().trim()
    }
}
