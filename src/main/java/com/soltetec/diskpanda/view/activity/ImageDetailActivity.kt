/*
 * Shows the details of one file whose preview model arrives in the "data" extra, which every
 * method reads with a non-null assertion. It posts "file_more_info" for that file and fills the
 * thumbnail, name, size, upload time, path, dimensions, camera, an EXIF list and the remark from
 * the response. Remarks are edited through CreateMarkDialogFragment. Changes come back through
 * FileMarkLiveData, which initView observes and which toggles the same remark views that initInfo
 * sets. initData must set up otherAdapter before a response can arrive.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityImageDetailBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.FileMarkLiveData
import com.soltetec.diskpanda.model.ExifInfo
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.VideoDetail
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.CreateMarkDialogFragment

class ImageDetailActivity : BaseBindingActivity() {
    private val binding by ActivityDataBindingDelegate(ActivityImageDetailBinding::class.java, this)

    /**
     * Assigned inside the rvOthers setup block in initData. initInfo calls setList on it, so a
     * successful response that arrived before initData ran would throw on the uninitialized
     * lateinit.
     */
    private lateinit var otherAdapter: BaseAdapter<ExifInfo>

    companion object {
        // A null context makes this a no-op. shareId and fromUid are put in the extras but nothing
        // on this screen reads them back.
        fun start(context: Context?, filePreviewModel: FilePreviewModel, shareId: String?, fromUid: String?) {
            context ?: return
            Intent(context, ImageDetailActivity::class.java).apply {
                putExtras(bundleOf("data" to filePreviewModel, "shareId" to shareId, "fromUid" to fromUid))
            }.also {
                context?.startActivity(it)
            }
        }
    }

    override fun initListener() {
        // Both listeners build the same dialog from the current remark, using an empty string when
        // it is null. llRemark is shown when there is no remark and tvEdit when there is one, so
        // only one of the two is visible at a time.
        binding.llRemark.setOnClickListener {
            val data = intent.getParcelableExtra<FilePreviewModel>("data")!!
            val dialog = CreateMarkDialogFragment.newInstance(CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), data.from_uid), CommonUtils.getRealFid(data.fid, data.fid_org), data.remark ?: "")
            dialog.show(supportFragmentManager, CreateMarkDialogFragment::class.java.simpleName)
        }
        binding.tvEdit.setOnClickListener {
            val data = intent.getParcelableExtra<FilePreviewModel>("data")!!
            val dialog = CreateMarkDialogFragment.newInstance(CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), data.from_uid), CommonUtils.getRealFid(data.fid, data.fid_org), data.remark ?: "")
            dialog.show(supportFragmentManager, CreateMarkDialogFragment::class.java.simpleName)
        }
    }

    override fun initData() {
        binding.toolBar.tvTitle.text = "Details"
        // Each row pairs a drawable resource id with a text. The image view id is taken from the
        // com.topspeed.febbox R class, not this module's R.
        binding.rvInfo.linear(0).setup<Pair<Int, String>>(R.layout.adapter_image_info_item) {
            onBind { holder, it ->

                holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView).setImageResource(it.first)
                holder.getView<TextView>(R.id.textView).text = it.second
            }
        }
        binding.rvOthers.linear().setup<ExifInfo>(R.layout.adapter_exif_item) {
            otherAdapter = this
            onBind { holder, it ->
                holder.setText(R.id.tvKey, it.key)
                holder.setText(R.id.tvValue, it.value)
            }
        }


        // Nested scrolling is turned off for the EXIF list.
        binding.rvOthers.isNestedScrollingEnabled = false
        getImageDetail()


    }

    /**
     * On success, the loading page is hidden before initInfo fills the views. On failure, the
     * error page is shown and the exception message is toasted. Note that this uid comes from
     * data.uid, while the dialog's uid comes from the logged-in original uid.
     */
    private fun getImageDetail() {
        val data = intent.getParcelableExtra<FilePreviewModel>("data")!!

        lifecycleScope.requestApi<VideoDetail> {
            setApi(HttpRequest.post("file_more_info")
                .param("fid", CommonUtils.getRealFid(data.fid, data.fid_org))
                .param("from_uid", CommonUtils.getRealUid(data.uid, data.from_uid))
                .request())
            onStart {
                showLoadingPage()
            }
            onSuccess {
                hideLoadingPage()
                initInfo(it)
            }
            onFail {
                hideLoadingPage()
                showErrorPage()
                ToastUtils.showShort("Load failed:${it.message}")
            }
        }

    }

    /**
     * Runs the base class behaviour first, then issues the same request again with the same
     * parameters.
     */
    override fun loadData() {
        super.loadData()
        getImageDetail()
    }

    private fun initInfo(videoDetail: VideoDetail) {
        val data = intent.getParcelableExtra<FilePreviewModel>("data")!!
        // If file_info or file is null, nothing below runs and the views stay empty, even though
        // the loading page is already hidden.
        videoDetail.file_info?.file?.let { fileRsp ->
            GlideUtils.load(this, fileRsp.thumb_big, binding.ivPoster)
            binding.tvName.text = fileRsp.file_name
            binding.tvSize.text = FileUtils.byte2FitMemorySize(fileRsp.file_size)
            // add_time is multiplied by 1000 before formatting, e.g. 1700000000 becomes
            // 1700000000000.
            binding.tvUploadTime.text = "Upload at ${TimeUtils.formatTime4(fileRsp.add_time * 1000)}"
            binding.tvPosition.text = CommonUtils.getFilePathFormat(data.path)
            // The description label and text are hidden only when info is null. Otherwise the span
            // below fills them.
            if (videoDetail.info == null) {
                binding.tvDescText.gone()
                binding.tvDesc.gone()
            }

            videoDetail.info?.let { info ->
                val color = if (SettingManager.isNightMode()) {
                    R.color.main_text_light_color
                } else {
                    R.color.main_text_light_color_white
                }
                SpanUtils.with(binding.tvDesc)
                    .addText("${info.ImageWidth}x${info.ImageLength}", 11, color)
                    .also {
                        // A width of 4000 and a length of 3000 give "4000x3000". A non-blank Make
                        // adds a second line of Make and Model, otherwise only a newline is added.
                        if (!info.Make.isNullOrBlank()) {
                            it.addText("\n${info.Make} ${info.Model}", 11, color)
                        } else {
                            it.addText("\n", 11, color)
                        }
                    }
                    .create()
            }
            // The EXIF section is shown and filled only when the list is non-empty.
            if (videoDetail.exif.isNullOrEmpty()) {
                binding.llOthers.gone()
            } else {
                binding.llOthers.visible()
                otherAdapter.setList(videoDetail.exif)
            }


            // A null or blank remark shows the add row. Otherwise the remark text and the edit
            // button are shown.
            if (fileRsp.remark.isNullOrBlank()) {
                binding.llRemark.visible()
                binding.tvEdit.gone()
                binding.tvMark.gone()
            } else {
                binding.tvMark.visible()
                binding.tvMark.text = fileRsp.remark
                binding.tvEdit.visible()
                binding.llRemark.gone()
            }


        }


    }

    override fun initView() {
        val data = intent.getParcelableExtra<FilePreviewModel>("data")!!
        FileMarkLiveData.get().observeInActivity(this) {
            // Only events whose fid matches this file's real fid are applied. A blank text means
            // the remark was removed, so it mirrors the empty branch of initInfo and stores "" in
            // data.remark.
            if (it.first == CommonUtils.getRealFid(data.fid, data.fid_org)) {
                if (it.second.isBlank()) {
                    data.remark =  ""
                    binding.llRemark.visible()
                    binding.tvEdit.gone()
                    binding.tvMark.text = ""
                    binding.tvMark.gone()
                } else {
                    data.remark =  it.second
                    binding.tvMark.text = it.second
                    binding.tvMark.visible()
                    binding.llRemark.gone()
                    binding.tvEdit.visible()
                }
            }
        }
    }

}
