/*
 * Shows a bottom-sheet dialog that fetches the download links for one file and lets the user pick
 * a quality. newInstance packs the preview model, shareFid and fromUid into the arguments, and
 * initData reads them back, sets up the list and calls getUrls. When the request succeeds, the
 * first DownloadUrl returned is kept and its quality_list fills the adapter. Tapping a row copies
 * that row's link into the kept DownloadUrl, hands it to the listener set through setListener, and
 * dismisses the dialog.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogChooseDownloadQualityBinding
import com.soltetec.diskpanda.model.DownloadQualityUrl
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.callRequest
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.requestApiList
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visible

class ChooseDownloadQualityDialog : BaseBindingBottomDialogFragment() {


    /**
     * Assigned inside the setup block in initData; getUrls calls setList on it in onSuccess, so
     * setup has to run before the request is started.
     */
    private lateinit var adapter: BaseAdapter<DownloadQualityUrl>
    /**
     * Inflated in onCreateView and then used by initData and by the request callbacks in getUrls.
     */
    private lateinit var binding: DialogChooseDownloadQualityBinding
    private var shareFid: String? = null
    private var fromUid: String? = null

    interface OnSelectDownloadQualityListener {
        fun onSelectQuality(downloadUrl: DownloadUrl)
    }


    /**
     * If no listener is set, tapping a row still dismisses the dialog but reports nothing.
     */
    private var listener: OnSelectDownloadQualityListener? = null

    fun setListener(listener: OnSelectDownloadQualityListener) {
        this.listener = listener
    }

    companion object {
        fun newInstance(
            filePreviewModel: FilePreviewModel,
            shareFid: String?,
            fromUid: String?
        ): ChooseDownloadQualityDialog {
            val dialog = ChooseDownloadQualityDialog()
            // These keys must match the ones read in initData; "data" is read back as a
            // Parcelable.
            dialog.arguments = bundleOf("data" to filePreviewModel, "shareFid" to shareFid, "fromUid" to fromUid)
            return dialog
        }
    }

    /**
     * Holds the first result of the URL request. It stays null until that request succeeds with a
     * non-empty list, so a tap before then reports nothing.
     */
    private var downloadUrl: DownloadUrl? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_choose_download_quality,
            container,
            false
        )
        return binding.root
    }

    override fun initView() {

    }

    override fun initData() {
        shareFid = arguments?.getString("shareFid")
        fromUid = arguments?.getString("fromUid")
        // The !! throws if the arguments lack "data", so the dialog has to be built through
        // newInstance.
        val data = arguments?.getParcelable<FilePreviewModel>("data")!!
        binding.recyclerView.linear().setup<DownloadQualityUrl>(R.layout.download_quality_item) {
            adapter = this
            onItemClick { position, _ ->
                val item = getItem(position)
                // Changes the kept DownloadUrl in place, so the listener gets the same object with
                // download_url replaced by the tapped row's link; picking the 720P row sends that
                // row's URL.
                downloadUrl?.download_url = item.download_url
                downloadUrl?.let {
                    listener?.onSelectQuality(it)
                }
                dismiss()
            }
            onBind { holder, item ->
                holder.getView<ImageView>(R.id.ivQuality).setImageResource(
                    CommonUtils.getQualityIcon(item.quality)
                )
                holder.setText(com.topspeed.febbox.R.id.tvSize, FileUtils.byte2FitMemorySize(item.file_size))
                val select = holder.getView<ImageView>(R.id.ivSelect)
                // The check mark follows the item's own select flag; tapping a row does not change
                // it.
                if (item.select) {
                    select.visible()
                } else {
                    select.gone()
                }
                val iv265 = holder.getView<ImageView>(R.id.ivEncode)
                // An is_265 value of exactly 1 picks the first icon; any other value picks the
                // second.
                if (item.is_265 == 1) {
                    iv265.setImageResource(R.mipmap.ic_choose_fromat)
                } else {
                    iv265.setImageResource(R.mipmap.ic_choose_fromat2)
                }
                val tvBitrate = holder.getView<TextView>(R.id.tvBitrate)
                if (item.bitrate.isNullOrBlank()) {
                    tvBitrate.gone()
                } else {
                    tvBitrate.visible()
                    tvBitrate.text = item.bitrate
                }

                val tvQuality = holder.getView<TextView>(R.id.tvQuality)
                // Night mode picks the night variants. color1 is used for the 14-size main label
                // and color for the 10-size caption.
                val color1 = if (SettingManager.isNightMode()) {
                    R.color.main_text_color
                } else {
                    R.color.main_text_color_white
                }
                val color = if (SettingManager.isNightMode()) {
                    R.color.main_text_light_color
                } else {
                    R.color.main_text_light_color_white
                }
                // Both 4K and 8K are labelled "Ultra HD". Only ORG gets a second, smaller caption.
                // A quality string not listed here sets no text on tvQuality.
                when (item.quality) {
                    "ORG" -> {
                        SpanUtils.with(tvQuality)
                            .addText("ORG ", 14, color1)
                            .addText("Original Video File", 10, color)
                            .create()
                    }
                    "4K" -> {
                        SpanUtils.with(tvQuality)
                            .addText("Ultra HD ", 14, color1)
                            .create()

                    }
                    "1080P" -> {
                        SpanUtils.with(tvQuality)
                            .addText("Full HD ", 14, color1)
                            .create()
                    }
                    "720P" -> {
                        SpanUtils.with(tvQuality)
                            .addText("HD ", 14, color1)
                            .create()
                    }
                    "360P" -> {
                        SpanUtils.with(tvQuality)
                            .addText("SD ", 14, color1)
                            .create()
                    }
                    "8K" -> {
                        SpanUtils.with(tvQuality)
                            .addText("Ultra HD ", 14, color1)
                            .create()
                    }

                }
            }
        }

        // Runs after the adapter is set up, because its success callback writes to the adapter.
        getUrls(data)
        binding.fileName.text = data.file_name
    }

    private fun getUrls(data: FilePreviewModel) {
        lifecycleScope.requestApiList(DownloadUrl::class.java) {
            setApi(
                callRequest(
                    Api.fileDownloadUrl(
                        arrayListOf(CommonUtils.getRealFid(data.fid, data.fid_org) ?: ""), "",
                        shareFid,
                        fromUid
                    )
                )
            )
            onStart {
                binding.progressBar.visible()
            }
            onSuccess {
                binding.progressBar.gone()
                binding.recyclerView.visible()
                // An empty result shows an empty list and leaves downloadUrl null.
                if (it.isNotEmpty()) {
                    downloadUrl = it.first()
                    adapter.setList(it.first().quality_list)
                }
            }
            // On failure only the progress bar is hidden; the list is not made visible.
            onFail {
                binding.progressBar.gone()
            }
        }
    }

    override fun initListener() {
    }

    /**
     * Returns true to the base class's fullscreen check.
     */
    override fun needFullscreen(): Boolean {
        return true
    }
}
