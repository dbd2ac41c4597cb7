/*
 * Lets the user pick a square cover image for an audio list from one of three sources: the device
 * gallery, a remote file browser, or the big thumbnails of tracks already in the current audio
 * list. Each source ends the same way: it stores a new timestamp-named JPEG path in the external
 * cache in outUri and starts the UCrop activity at a 1:1 ratio, capped at 1000x1000. The remote
 * and thumbnail sources first download the image to a file with Glide, showing a loading view
 * while that runs. When the crop returns OK, onActivityResult turns outUri into a File, publishes
 * it through ChooseImageFileLiveData and dismisses the dialog.
 */
package com.soltetec.diskpanda.view.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogChooseAudioListCoverBinding
import com.soltetec.diskpanda.livedata.AudioListLiveData
import com.soltetec.diskpanda.livedata.ChooseImageFileLiveData
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideEngine
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.UriUtils
import com.soltetec.diskpanda.utils.argOrNull
import com.soltetec.diskpanda.utils.arg
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.grid
import com.soltetec.diskpanda.utils.gridDecoration
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.fragment.FileSelectFragment
import com.yalantis.ucrop.UCrop

import io.reactivex.Observable

import java.io.File

class ChooseAudioListCoverDialog: BaseBindingBottomDialogFragment() {
    /**
     * These two nullable values are only forwarded to Api.fileDownloadUrl when a remote image is
     * chosen.
     */
    private var shareFid: String? by argOrNull()
    private var fromUid: String? by argOrNull()
    private var filePreviewModel: FilePreviewModel by arg()
    private lateinit var binding: DialogChooseAudioListCoverBinding


    companion object {
        fun newInstance(
            filePreviewModel: FilePreviewModel,
            shareFid: String?,
            fromUid: String?
        ): ChooseAudioListCoverDialog {
            // The values are assigned here after construction, so they go through their
            // arg/argOrNull delegates and not through a constructor.
            val chooseOrCreatePlaylistDialog = ChooseAudioListCoverDialog()
            chooseOrCreatePlaylistDialog.shareFid = shareFid
            chooseOrCreatePlaylistDialog.fromUid = fromUid
            chooseOrCreatePlaylistDialog.filePreviewModel = filePreviewModel
            return chooseOrCreatePlaylistDialog
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment returns the root view and the container
        // attaches it.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_choose_audio_list_cover,
            container,
            false
        )
        return binding.root
    }

    override fun initView() {
    }

    override fun initListener() {
        binding.run {
            flLocal.setOnClickListener {
                // The picker is limited to one photo, and the callback reads only photos[0].
                EasyPhotos.createAlbum(this@ChooseAudioListCoverDialog, false, false, GlideEngine.getInstance()).setPuzzleMenu(false).setCount(1).start(object : SelectCallback() {
                    override fun onResult(photos: java.util.ArrayList<Photo>, isOriginal: Boolean) {
                        // The limit is 20 * 1024 * 1024 = 20,971,520 bytes. A file of exactly that
                        // size passes, and one byte more shows a toast and skips the crop.
                        // File.length() returns 0 for a missing path, so such a path also passes.
                        if (File(photos[0].path).length() > 20 * 1024 * 1024) {
                            ToastUtils.showShort("This image is over 20MB")
                            return
                        }
                        // The crop destination is chosen before the crop starts and kept in a
                        // field, because onActivityResult reads outUri to find the cropped file.
                        outUri = Uri.fromFile(
                            File(
                                MyApplication.context.externalCacheDir,
                                "${System.currentTimeMillis()}.jpg"
                            )
                        )
                        // If the dialog has been detached, the crop is skipped silently, although
                        // outUri has already been replaced.
                        val context = this@ChooseAudioListCoverDialog.context ?: return
                        // Starting the activity from the fragment routes the result to this
                        // dialog's onActivityResult under UCrop.REQUEST_CROP.
                        UCrop.of(photos[0].uri, outUri!!)
                            .withAspectRatio(1f, 1f)
                            .withMaxResultSize(1000, 1000)
                            .getIntent(context).let { this@ChooseAudioListCoverDialog.startActivityForResult(it, UCrop.REQUEST_CROP) }
                    }

                    override fun onCancel() {
                    }
                })
            }

            flFebBox.setOnClickListener {
                val fileFragment = FileSelectFragment.newInstance(
                    null,
                    null,
                    null, 0,
                    0,
                    "List Cover"
                )
                // Directories are kept so the user can navigate into them; of the plain files,
                // only those CommonUtils.isPicFile accepts are offered.
                fileFragment.setFilterListener(object : FileSelectFragment.FileFilterListener {
                    override fun onSelect(filePreviewModel: FilePreviewModel): Boolean {
                        return filePreviewModel.is_dir == 1 || CommonUtils.isPicFile(filePreviewModel.file_name)
                    }

                })
                fileFragment.setFileSelectListener(object : FileSelectFragment.FileSelectListener {
                    override fun fileSelect(
                        files: ArrayList<FilePreviewModel>,
                        parentId: String?,
                        parentFidOrg: String?,
                        parentFromUid: String?
                    ) {
                        // An empty selection does nothing, and with several files only the first
                        // is used.
                        if (files.isNotEmpty()) {
                            getImageUrl(files.first())
                        }
                    }
                }, false)
                fileFragment.show(
                    childFragmentManager,
                    FileSelectFragment::class.java.simpleName
                )
            }
            tvCancel.setOnClickListener {dismiss()}
        }
    }

    /**
     * All three sources share this field, so the last crop started decides which file is
     * published.
     */
    var outUri: Uri? = null
    private var listener: FileSelectListener? = null
    fun setSelectListener(listener: FileSelectListener) {
        this.listener = listener
    }

    interface FileSelectListener {
        fun fileSelect(file: File)
    }

    /**
     * The size check uses file_size from the metadata, so an image over 20 MB is rejected before
     * any network request is made.
     */
    internal fun getImageUrl(filePreviewModel: FilePreviewModel) {
       if (filePreviewModel.file_size > 20 * 1024 * 1024) {
            ToastUtils.showShort("This image is over 20MB")
            return
        }
        // The request fetches a download URL for the single fid. The response is turned into a
        // list of DownloadUrl, and inside map the first URL is downloaded to a file by a blocking
        // Glide get(). The subscription is tied to this fragment's lifecycle.
        Api.fileDownloadUrl(arrayListOf(filePreviewModel.fid), "", shareFid, fromUid)
            .request().compose(RxUtils.rxTranslate2List(DownloadUrl::class.java)).map {
                // An empty URL list makes first() throw, and a failed download throws from get().
                // Either one reaches onError, which only hides the loading view.
                Glide.with(this).asFile().load(it.first().download_url).submit().get()
            }.compose(RxUtils.rxSchedulerHelper()).`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(onError = {
                hideLoadingView()
            }, onSubscribe = {
                showLoadingView()
            }, onSuccess = {
                hideLoadingView()
                outUri = Uri.fromFile(
                    File(
                        MyApplication.context.externalCacheDir,
                        "${System.currentTimeMillis()}.jpg"
                    )
                )
                val context = this.context ?: return@subscribeTo
                UCrop.of(Uri.fromFile(it), outUri!!)
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(1000, 1000)
                    .getIntent(context).let { startActivityForResult(it, UCrop.REQUEST_CROP) }

            })
    }

    /**
     * A null LiveData value is treated as an empty list.
     */
    override fun initData() {
        val data = AudioListLiveData.get().value ?: arrayListOf()
        val urls = ArrayList<String>()
        data.forEach {
            // Tracks with a null or blank thumb_big are skipped, so the grid holds only usable
            // URLs.
            if (!it.thumb_big.isNullOrBlank())
                urls.add(it.thumb_big)
        }
        // With no usable thumbnails, the whole cover section is hidden rather than showing an
        // empty grid.
        if (urls.isEmpty()) {
            binding.llCover.gone()
        } else {
            binding.llCover.visible()
            // The grid has three columns, with one image per URL loaded through GlideUtils.
            binding.recyclerView.grid(3).gridDecoration(3, 12, false).setup(R.layout.adapter_image_item,urls) {
                onBind { holder, item ->
                    GlideUtils.load(
                        this@ChooseAudioListCoverDialog.context,
                        item,
                        holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView)
                    )
                }
                // Tapping a thumbnail downloads that URL to a file and then crops it exactly as
                // the remote-file path does. There is no size check on this path.
                onItemClick { i, view ->
                    Observable.just(getItem(i)).map {
                        Glide.with(this@ChooseAudioListCoverDialog).asFile().load(it)
                            .submit().get()
                    }.compose(RxUtils.rxSchedulerHelper())
                        .`as`(RxUtils.bindLifecycleOwner(this@ChooseAudioListCoverDialog))
                        .subscribeTo(onError = {
                            hideLoadingView()
                        }, onSubscribe = {
                            showLoadingView()
                        }, onSuccess = {
                            hideLoadingView()
                            outUri = Uri.fromFile(
                                File(
                                    MyApplication.context.externalCacheDir,
                                    "${System.currentTimeMillis()}.jpg"
                                )
                            )
                            val context = this@ChooseAudioListCoverDialog.context ?: return@subscribeTo
                            UCrop.of(Uri.fromFile(it), outUri!!)
                                .withAspectRatio(1f, 1f)
                                .withMaxResultSize(1000, 1000)
                                .getIntent(context).let { this@ChooseAudioListCoverDialog.startActivityForResult(it, UCrop.REQUEST_CROP) }
                        })
                }
            }
        }
    }

    /**
     * Both the request code and RESULT_OK must match. A cancelled crop leaves the dialog open, and
     * the last outUri is left unused.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            ChooseImageFileLiveData.get().value = UriUtils.uri2File(outUri)
            // The AndroidX dismiss-allowing-state-loss variant avoids an IllegalStateException if
            // the result is delivered after the fragment's state has been saved.
            dismissAllowingStateLoss()
        }
    }

    override fun needFullscreen(): Boolean {
        return true
    }

}
