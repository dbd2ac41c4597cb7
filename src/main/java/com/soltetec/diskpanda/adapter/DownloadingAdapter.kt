/*
 * Draws one row per DownloadFile. The row shows an icon, the name, a size line, a status line and
 * a DownloadView, all chosen by the numeric status. A separate edit mode swaps the DownloadView
 * for a selection marker. setEditMode flips the flag and rebinds every row, so convert reads
 * editMode on each bind and has no other shared state.
 */
package com.soltetec.diskpanda.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.download.DownloadFile
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.widget.DownloadView

class DownloadingAdapter :
    BaseQuickAdapter<DownloadFile, BaseViewHolder>(R.layout.adapter_downloading_item) {

    private var editMode = false
    /**
     * notifyDataSetChanged is needed because every visible row must swap between the DownloadView
     * and the selection marker.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: DownloadFile) {
        val ivType = holder.getView<ImageView>(R.id.ivType)
        val tvName = holder.getView<TextView>(R.id.tvFilename)
        val tvSize = holder.getView<TextView>(R.id.tvSize)
        val downloadView = holder.getView<DownloadView>(R.id.downloadView)
        val tvSpeed = holder.getView<TextView>(R.id.tvSpeed)
        GlideUtils.load(context, CommonUtils.getFileIcon(item.fileName, item.thumb), ivType)
        tvName.text = item.fileName
        // Each branch sets visibility as well as text, because holders are recycled and keep the
        // previous row's state.
        when (item.status) {
            2 -> {
                // A zero total size hides the size line rather than showing a zero denominator.
                if (item.size == 0L) {
                    tvSize.gone()
                } else {
                    tvSize.visible()
                    tvSize.text = String.format(
                        "%s/%s",
                        FileUtils.byte2FitMemorySize(item.downloadSize),
                        FileUtils.byte2FitMemorySize(item.size)
                    )
                }
                tvSize.text = String.format(
                    "%s/%s",
                    FileUtils.byte2FitMemorySize(item.downloadSize),
                    FileUtils.byte2FitMemorySize(item.size)
                )
                tvSpeed.text = "Suspended"
                downloadView.setPause()
            }
            6 -> {
                tvSize.visible()
                tvSize.text = String.format(
                    "%s/%s",
                    FileUtils.byte2FitMemorySize(item.downloadSize),
                    FileUtils.byte2FitMemorySize(item.size)
                )
                tvSpeed.text = item.speed
                // Both byte counts are divided by 1000 before toInt, so files far larger than
                // Int.MAX_VALUE bytes still fit. For example, 2,500,000,000 and 1,200,000,000
                // bytes become 2,500,000 and 1,200,000.
                downloadView.setProgress(
                    (item.size / 1000).toInt(),
                    (item.downloadSize / 1000).toInt()
                )
            }
            3 -> {
                if (item.size == 0L) {
                    tvSize.gone()
                } else {
                    tvSize.visible()
                    tvSize.text = String.format(
                        "%s/%s",
                        FileUtils.byte2FitMemorySize(item.downloadSize),
                        FileUtils.byte2FitMemorySize(item.size)
                    )
                }
                tvSpeed.text = "Suspended"
                downloadView.setPause()
            }

            5 -> {
                tvSize.gone()
                tvSpeed.text = "Waiting for downloading"
                downloadView.setStartLoading()
            }
            4 -> {
                tvSize.gone()
                tvSpeed.text = "Start downloading"
                downloadView.setStartLoading()
            }
            8 -> {
                tvSize.gone()
                tvSpeed.text = "Waiting for downloading"
                // Passes a maximum of 1 and a progress of 0 to the view.
                downloadView.setProgress(1, 0)
            }
            7 -> {
                tvSize.gone()
                // A null errorMsg yields just "Failed:".
                tvSpeed.text = "Failed:${item.errorMsg ?: ""}"
                downloadView.setPause()
            }
            else -> {
                if (item.size != 0L) {
                    tvSize.text = String.format(
                        "%s/%s",
                        FileUtils.byte2FitMemorySize(item.downloadSize),
                        FileUtils.byte2FitMemorySize(item.size)
                    )
                }
                tvSpeed.text = "Suspended"
                downloadView.setPause()
            }
        }
        val container = holder.getView<ConstraintLayout>(R.id.container)
        val ivSelected = holder.getView<ImageView>(R.id.ivSelected)
        // The marker's selected state is set even outside edit mode, so it is already correct when
        // edit mode shows it.
        ivSelected.isSelected = item.isSelect
        if (editMode) {
            ivSelected.visible()
            downloadView.gone()
            container.isSelected = item.isSelect
        } else {
            // This resets the container's highlight, so a recycled holder does not keep a
            // selection from edit mode.
            container.isSelected = false
            downloadView.visible()
            ivSelected.gone()
        }
    }
}
