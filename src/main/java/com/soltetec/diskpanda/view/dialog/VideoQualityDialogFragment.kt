/*
 * Shows a side dialog that lists the video qualities passed in its arguments and reports the
 * user's choice to a QualitySelectListener. initData marks the current quality, binds one row per
 * DownloadUrl and observes NetSpeedLiveData to pick an automatic quality from the measured speed.
 * Tapping a row reports that item with selectAuto false. Tapping the auto row reports the
 * speed-matched item with true and saves its quality under "auto_quality". binding and adapter are
 * lateinit, so getLayoutView must run before initData, and initData must run before initListener's
 * click handler fires.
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
import com.bradetro.videoplayer.fragment.BaseBindingRightDialogFragment
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.databinding.FragmentVideoQualityBinding
import com.soltetec.diskpanda.livedata.NetSpeedLiveData
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.visible
import java.util.Locale

class VideoQualityDialogFragment : BaseBindingRightDialogFragment() {

    private lateinit var adapter: BaseAdapter<DownloadUrl>
    private lateinit var binding: FragmentVideoQualityBinding
    /**
     * Stays null until setListener is called, so selections made before that are dismissed without
     * being reported.
     */
    private var listener: QualitySelectListener? = null

    fun setListener(listener: QualitySelectListener) {
        this.listener = listener
    }

    override fun initData() {
        dialog?.setCanceledOnTouchOutside(true)
        arguments?.getString("name")
        val currUrl: DownloadUrl? =
            arguments?.getParcelable<DownloadUrl>("currUrl")
        val data =
            arguments?.getParcelableArrayList<DownloadUrl>("data") ?: arrayListOf()
        // Clears every incoming flag so that at most the current quality, set below, shows a check
        // mark.
        data.forEach {
            it.isSelect = false
        }
        val selectAuto = arguments?.getBoolean("selectAuto", false) ?: false
        if (selectAuto) {
            binding.clAuto.visible()
            // Writes the auto label from the current quality; a null currUrl or an unlisted
            // quality matches no branch and sets no text here.
            when (currUrl?.quality) {
                "360P" -> {
                    SpanUtils.with(binding.tvAutoQuality)
                        .addText("AUTO ", 14, R.color.white)
                        .addText("SD ", 14, R.color.white_40alpha)
                        .create()
                }
                "720P" -> {
                    SpanUtils.with(binding.tvAutoQuality)
                        .addText("AUTO ", 14, R.color.white)
                        .addText("HD ", 14, R.color.white_40alpha)
                        .create()
                }
                "1080P" -> {
                    SpanUtils.with(binding.tvAutoQuality)
                        .addText("AUTO ", 14, R.color.white)
                        .addText("Full HD ", 14, R.color.white_40alpha)
                        .create()
                }
                "4K", "8K" -> {
                    SpanUtils.with(binding.tvAutoQuality)
                        .addText("AUTO ", 14, R.color.white)
                        .addText("Ultra HD ", 14, R.color.white_40alpha)
                        .create()
                }
                "ORG" -> {
                    SpanUtils.with(binding.tvAutoQuality)
                        .addText("AUTO ", 14, R.color.white)
                        .addText("ORG ", 14, R.color.white_40alpha)
                        .addText(
                            "Original Video File", 10, R.color.white_30alpha_white
                        ).create()
                }

            }
        } else {
            // Depends on DownloadUrl equality; if currUrl is null or not in the list, no row is
            // marked.
            val index = data.indexOf(currUrl)
            if (index != -1) {
                data[index].isSelect = true
            }
        }
        binding.recyclerView.linear().setup(R.layout.adapter_video_quality, data) {
            // Keeps the adapter so the auto-row click in initListener can read items by autoPos.
            adapter = this
            onBind { holder, item ->
                holder.getView<ImageView>(R.id.ivQuality).setImageResource(CommonUtils.getQualityIcon(item.quality))
                val tvSize = holder.getView<TextView>(com.topspeed.febbox.R.id.tvSize)
                // A size of 0 hides the size text instead of showing a formatted zero.
                if (item.file_size == 0L){
                    tvSize.gone()
                }else{
                    tvSize.visible()
                    holder.setText(com.topspeed.febbox.R.id.tvSize, FileUtils.byte2FitMemorySize(item.file_size))
                }
                val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
                if (item.isSelect) {
                    ivSelect.visible()
                } else {
                    ivSelect.gone()
                }
                val ivCode = holder.getView<ImageView>(R.id.ivEncode)
                // Only the value 1 selects the first encode icon; any other value selects the
                // second.
                if (item.is_265 == 1) {
                    ivCode.setImageResource(R.mipmap.ic_choose_fromat)
                }else{
                    ivCode.setImageResource(R.mipmap.ic_choose_fromat2)
                }

                val tvBitrate = holder.getView<TextView>(R.id.tvBitrate)
                // Null or blank bitrates hide the view, so rows without one take no space.
                if (item.bitrate.isNullOrBlank()) {
                    tvBitrate.gone()
                }else{
                    tvBitrate.visible()
                    tvBitrate.text = item.bitrate
                }
                val tvQuality = holder.getView<TextView>(R.id.tvQuality)
                // Qualities outside these cases match no branch and get no label text here.
                when(item.quality){
                    "360P" -> {
                        SpanUtils.with(tvQuality)
                            .addText("SD ", 14, R.color.white_40alpha)
                            .create()
                    }
                    "720P" -> {
                        SpanUtils.with(tvQuality)
                            .addText("HD ", 14, R.color.white_40alpha)
                            .create()
                    }
                    "1080P" -> {
                        SpanUtils.with(tvQuality)
                            .addText("Full HD ", 14, R.color.white_40alpha)
                            .create()
                    }
                    "4K", "8K" -> {
                        SpanUtils.with(tvQuality)
                            .addText("Ultra HD ", 14, R.color.white_40alpha)
                            .create()
                    }
                    "ORG" -> {
                        SpanUtils.with(tvQuality)
                            .addText("ORG ", 14, R.color.white_40alpha)
                            .addText(
                                "Original Video File", 10, R.color.white_30alpha_white
                            ).create()
                    }

                }
            }
            // A manual pick is reported with selectAuto false and clears the saved "auto_quality"
            // entry before closing.
            onItemClick { position, view ->

                listener?.onSelect(getItem(position), false)
                SPStaticUtils.put("auto_quality", "")
                dismiss()
            }
        }
        // Runs on every speed update while the fragment is active, so the auto choice follows the
        // latest measurement.
        NetSpeedLiveData.get().observe(this) {
            var qualityName = ""
            // Pick the quality that matches the measured speed (KB/s)
            val index = when {
                it > 2048L -> {
                    qualityName = "Full HD"
                    data.indexOfFirst { it.quality == "1080P" }
                }
                it > 500L -> {
                    qualityName = "HD"
                    data.indexOfFirst { it.quality == "720P" }
                }
                else -> {
                    qualityName = "SD"
                    data.indexOfFirst { it.quality == "360P" }
                }
            }
            // If the list lacks the matching quality, nothing changes and autoPos keeps its
            // earlier value.
            if (index != -1) {
                // In auto mode the check mark is shown and the label set in initData is kept;
                // otherwise the check is hidden and the label shows the speed-based name.
                if (arguments?.getBoolean("selectAuto", false) ?: false) {
                    binding.ivAutoSelect.visible()
                } else {
                    binding.ivAutoSelect.gone()
                    SpanUtils.with(binding.tvAutoQuality).addText("AUTO ", 14, R.color.white)
                        .addText(
                            qualityName, 14, R.color.white_40alpha
                        ).create()
                }
                autoPos = index
                binding.clAuto.visible()
                // Example: 800 gives "800KB/s"; 1536 gives 1536/1024 = 1.5, shown as "1.5MB/s".
                val speedString = if (it < 1024L) {
                    "${it}KB/s"
                } else {
                    String.format(Locale.getDefault(),"%.1fMB/s", it/1024.0)
                }
                binding.tvSpeed.text = "Match by Internet Speed \u00b7 $speedString"
            }
        }
    }

    /**
     * Starts at 0, so in auto mode a tap on the auto row before any matching speed update reports
     * the first item.
     */
    private var autoPos: Int = 0

    override fun initView() {
    }

    override fun initListener() {
        binding.clAuto.setOnClickListener {
            // Reports the speed-matched item with selectAuto true, then stores its quality for
            // later use.
            listener?.onSelect(adapter.getItem(autoPos), true)

            SPStaticUtils.put("auto_quality", adapter.getItem(autoPos).quality)
            dismiss()
        }
    }

    override fun getLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the container and assigns binding, which initData and
        // initListener both use.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_quality, container, false)
        return binding.root
    }

    interface QualitySelectListener {
        /**
         * selectAuto is true only when the choice came from the auto row.
         */
        fun onSelect(downloadUrl: DownloadUrl, selectAuto: Boolean)
    }

    companion object {
        /**
         * Packs the arguments under the keys that initData reads back; the list is stored as-is
         * and later has its isSelect flags changed.
         */
        fun newInstance(name: String?, list: ArrayList<DownloadUrl>, currUrl: DownloadUrl?, selectAuto:Boolean): VideoQualityDialogFragment =
            VideoQualityDialogFragment().apply {
                arguments = bundleOf("data" to list, "name" to name, "currUrl" to currUrl, "selectAuto" to selectAuto)
            }
    }
}
