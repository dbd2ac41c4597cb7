/*
 * Lets the user pick a new cover for a file, either from a poster shown in a list header or from
 * image files in a list, then crop the choice with UCrop and upload it. initData builds the list
 * and header, then either downloads the existing thumb into a file or asks the server for a frame
 * through loadImages, which load-more calls again. The shared field lastPos holds the choice: -1
 * for the header poster, otherwise a data index, which is one less than the adapter position
 * because of the header. Save starts a crop, onActivityResult hands the cropped file to
 * uploadImage, and that publishes the result and closes the screen.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityChooseCoverBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.http.HttpUploadRequest
import com.soltetec.diskpanda.livedata.VideoThumbLiveData
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.UriUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.linearDecoration
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.yalantis.ucrop.UCrop
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

class ChooseCoverActivity : BaseBindingActivity() {
    private val binding by ActivityDataBindingDelegate(ActivityChooseCoverBinding::class.java, this)
    private lateinit var view: View
    private lateinit var ivSelect: ImageView
    private lateinit var tvImdb: TextView
    private lateinit var clPoster: ConstraintLayout
    private lateinit var ivPoster: ImageView
    private lateinit var flScreenShot: FrameLayout
    private lateinit var pbLoading: ProgressBar
    // -1 means the IMDb poster in the header is selected
    private var lastPos = -1
    /**
     * Assigned inside the setup block in initData, so initListener and onDestroy depend on
     * initData having run first.
     */
    lateinit var adapter: BaseAdapter<File>
    override fun initData() {
        binding.toolBar.tvTitle.text = "Change Cover"
        binding.toolBar.tvRight.text = "Save"
        binding.toolBar.tvRight.textColor(R.color.mainBlue)
        binding.toolBar.tvRight.visible()
        // Inside the setup block, this is the new adapter, which is why it can be stored in the
        // field and can call notifyDataSetChanged directly.
        binding.rvImage.linear().linearDecoration(12, false).setup<File>(R.layout.adapter_file_conver_item) {
            adapter = this
            onBind { holder, item ->
                GlideUtils.load(
                    this@ChooseCoverActivity,
                    item.path,
                    holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView)
                )
                val view = holder.getView<ImageView>(R.id.ivSelect)
                // adapter positions are shifted by one for the header view
                if (lastPos + 1 == holder.absoluteAdapterPosition) {
                    view.visible()
                } else {
                    view.gone()
                }
            }

            // The position is stored as a data index in lastPos. The first pick away from the
            // poster also hides the header check mark. Both branches rebind every row so only the
            // chosen row shows its check.
            onItemClick { position, view ->
                if (lastPos == -1) {
                    ivSelect.gone()
                    lastPos = position
                    notifyDataSetChanged()
                } else {
                    lastPos = position
                    notifyDataSetChanged()
                }
            }
        }

        // With load more on, reaching the end of the list fires the listener set in initListener,
        // which fetches one more frame.
        adapter.loadMoreModule.isEnableLoadMore = true

        // The parent is passed only for layout params; false leaves attaching to addHeaderView.
        val headerView = LayoutInflater.from(this).inflate(
            R.layout.choose_cover_header,
            binding.rvImage.parent as ViewGroup,
            false
        )
        ivSelect = headerView.findViewById(R.id.ivSelect)
        tvImdb = headerView.findViewById(R.id.tvImdb)
        clPoster = headerView.findViewById(R.id.clPoster)
        view = headerView.findViewById(R.id.view)
        ivPoster = headerView.findViewById(com.topspeed.febbox.R.id.ivPoster)
        flScreenShot = headerView.findViewById(R.id.flScreenShot)
        pbLoading = headerView.findViewById(R.id.pbLoading)
        adapter.addHeaderView(headerView)
        val imdbThumb = intent.getStringExtra("imdbThumb")
        // With no poster, the whole header is hidden and ivSelect is gone, so Save takes the
        // list-selection path.
        if (imdbThumb.isNullOrBlank()) {
            tvImdb.gone()
            clPoster.gone()
            view.gone()
            ivSelect.gone()
        } else {
            GlideUtils.load(this, imdbThumb, ivPoster)
            ivSelect.visible()
            clPoster.visible()
            tvImdb.visible()
        }


        val thumb = intent.getStringExtra("thumb")
        // When the two URLs' extensions differ, for example "a.jpg" against "b.png", the existing
        // thumb is downloaded into a file and listed. When they match, frames are requested from
        // the server instead.
        if (FileUtils.getFileExtension(thumb) != FileUtils.getFileExtension(imdbThumb)) {
            Observable.just(thumb).map {
                // submit().get() blocks until Glide returns the downloaded file.
                Glide.with(this).asFile().load(it).submit().get()
            }.compose(RxUtils.rxSchedulerHelper()).`as`(
                RxUtils.bindLifecycleOwner(this)
            ).subscribe(object : Observer<File> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: File) {
                    // With no poster, the downloaded thumb is preselected at data index 0, which
                    // onBind matches at adapter position 1.
                    if (imdbThumb.isNullOrBlank()) {
                        lastPos = 0
                    }
                    adapter.addData(t)
                }

                // Failures are ignored, so the list simply stays empty.
                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
        } else {
            loadImages()
        }
    }

    private fun loadImages() {
        val fid = intent.getStringExtra("fid")
        // The frame service host depends on the build channel.
        val baseUrl = if (MyApplication.channel == "international_channel") {
            "https://thumb.intl.example/client"
        } else {
            "https://thumb.cn.example/client"
        }
        // A host given as the system property "api.host" serves the frames too, as in
        // MyApplication.initChannel.
        val address = System.getProperty("api.host")?.let { host -> host + java.net.URL(baseUrl).file } ?: baseUrl
        // Sends the fid, writes the raw response bytes to a jpg in the cache directory named by
        // the current millisecond, and appends that file to the list.
        HttpRequest.post("video_frame_shot", address)
            .param("fid", fid)
            .responseData2()
            .map {
                val file = File(Constant.DIR_CACHE, "${System.currentTimeMillis()}image1.jpg")
                FileUtils.writeFileFromBytesByStream(file, it.bytes())
                file
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(
                RxUtils.bindLifecycleOwner(
                    this
                )
            )
            .subscribeTo(error = {
                adapter.loadMoreModule.loadMoreFail()
                hideLoadingView()
            }, onSubscribe = {
            }, onNext = {
                pbLoading.gone()
                hideLoadingView()
                adapter.loadMoreModule.loadMoreComplete()
                if (lastPos == -1 && !ivSelect.isVisible) {
                    // When neither the poster check nor a row is chosen yet, the first frame
                    // becomes the selection.
                    lastPos = 0
                }
                adapter.addData(it)
            })
    }

    override fun initListener() {
        // Each load-more call appends one further frame file.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadImages()
        }
        // Choosing the poster sets lastPos back to -1. lastPos + 1 is then 0, the header's
        // position, so no row shows a check after the rebind.
        clPoster.setOnClickListener {
            ivSelect.visible()
            lastPos = -1
            adapter.notifyDataSetChanged()
        }

        binding.toolBar.llRight.setOnClickListener {
            // A visible header check means the poster is chosen. It is downloaded to a file first
            // because UCrop is given a file Uri. The just("") value only triggers the map.
            if (ivSelect.isVisible) {
                Observable.just("").map {
                    Glide.with(this).asFile().load(intent.getStringExtra("imdbThumb")).submit()
                        .get()
                }.compose(RxUtils.rxSchedulerHelper()).`as`(
                    RxUtils.bindLifecycleOwner(this)
                ).subscribeTo(error = {
                    hideLoadingView()
                    ToastUtils.showShort("Load failed:${it.message}")
                }, onSubscribe = {
                    showLoadingView()
                }, onNext = {
                    hideLoadingView()
                    outUri = Uri.fromFile(File(externalCacheDir, "${System.currentTimeMillis()}.jpg"))
                    val options = UCrop.Options()
                    UCrop.of(
                        Uri.fromFile(it),
                        outUri!!
                    ).withOptions(options).start(this, 100)
                })
            } else {
                // lastPos is a data index here, so getItem gets the chosen file directly. Both
                // branches crop it into a new timestamped jpg in the external cache under request
                // code 100.
                val item = adapter.getItem(lastPos)
                if (lastPos == 0) {
                    outUri = Uri.fromFile(File(externalCacheDir, "${System.currentTimeMillis()}.jpg"))
                    val options = UCrop.Options()
                    UCrop.of(
                        Uri.fromFile(item),
                        outUri!!
                    ).withOptions(options).start(this, 100)
                } else {
                    outUri = Uri.fromFile(File(externalCacheDir, "${System.currentTimeMillis()}.jpg"))
                    val options = UCrop.Options()
                    UCrop.of(
                        Uri.fromFile(item),
                        outUri!!
                    ).withOptions(options).start(this, 100)
                }
            }
        }
    }

    /**
     * Deletes every file the list holds, including frames written by loadImages, before the
     * activity goes away.
     */
    override fun onDestroy() {
        adapter.data.forEach {
            it.delete()
        }
        super.onDestroy()
    }

    /**
     * Crop destination, set just before each UCrop start and read back in onActivityResult.
     */
    var outUri: Uri? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a finished crop for request 100 uploads. A cancelled crop leaves the screen open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            val file = UriUtils.uri2File(outUri)
            uploadImage(file)
        }
    }

    /**
     * Uploads the cropped file with fid and with fidOrg as share_fid, and parses the reply into a
     * map. On success it deletes the crop file and publishes the pair of fid (empty if null) and
     * the "img" value through VideoThumbLiveData before finishing.
     */
    private fun uploadImage(file: File) {
        val fid = intent.getStringExtra("fid")
        val fidOrg = intent.getStringExtra("fidOrg")
        HttpUploadRequest()
            .addBaseParams("file_more_info_thumb_upload", "image/jpg", file, "file_img")
            .addParam("fid", fid)
            .addParam("share_fid", fidOrg)
            .executeUploadObservable().compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .compose(RxUtils.rxSchedulerHelper()).`as`(
                RxUtils.bindLifecycleOwner(this)
            ).subscribeTo(error = {
                hideLoadingView()
                ToastUtils.showShort("Save failed:${it.message}")
            }, onSubscribe = {
                showLoadingView()
            }, onNext = {
                file.delete()
                val map =it["img"] as String
                VideoThumbLiveData.get().value = fid.orEmpty() to map
                hideLoadingView()
                finish()
            })
    }

    override fun initView() {
    }

    companion object{
        /**
         * Does nothing when context is null. The extra keys set here are the ones read back by
         * initData, loadImages and uploadImage.
         */
        fun start(context: Context?,fid:String?,fidOrg:String?,imdbThumb:String?,thumb:String?){
            if (context != null) {
                val intent = Intent(context, ChooseCoverActivity::class.java)
                intent.putExtras(
                    bundleOf(
                        "fid" to fid,
                        "imdbThumb" to imdbThumb,
                        "thumb" to thumb,
                        "fidOrg" to fidOrg
                    )
                )
                context.startActivity(intent)
            }
        }
    }
}
