/*
 * Shows upload tasks. Each row's size, speed and error texts, and its UploadView state, are driven
 * by the task's numeric status code. An edit mode swaps the UploadView for a selection mark.
 * setEditMode flips a flag shared by all rows and rebinds them, so the container highlight follows
 * item.isSelect only while that mode is on.
 */
package com.soltetec.diskpanda.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.upload.UploadFile
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.widget.UploadView

class UploadingAdapter(list: MutableList<UploadFile>) :
        BaseQuickAdapter<UploadFile, BaseViewHolder>(R.layout.adapter_uploadding_item, list) {

    private var editMode = false
    /**
     * notifyDataSetChanged rebinds every visible row, so already-shown rows switch mode
     * immediately.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: UploadFile) {
        val ivType = holder.getView<ImageView>(R.id.ivType)
        val tvFilename = holder.getView<TextView>(R.id.tvFilename)
        val tvSize = holder.getView<TextView>(R.id.tvSize)
        val uploadView = holder.getView<UploadView>(R.id.uploadView)
        val tvSpeed = holder.getView<TextView>(R.id.tvSpeed)
        val tvErrorInfo = holder.getView<TextView>(R.id.tvErrorInfo)


        // Picture files use their own local file as the icon. Other files get an icon from
        // getFileIcon, with a null localPath passed as empty text.
        if (CommonUtils.isPicFile(item.localPath)) {
            GlideUtils.load(context, item.localPath, ivType)
        } else {
            GlideUtils.load(context, CommonUtils.getFileIcon(item.localPath ?: "", item.thumb), ivType)
        }
        tvFilename.text = item.fileName
        // This comes from item.speed, but statuses 1, 4, 5 and 6 then overwrite it with a fixed
        // label.
        tvSpeed.text = item.speed

        when (item.status) {
            1 -> {
                // 排队等待上传
                visible(tvSize)
                gone(tvErrorInfo)
                tvSize.text = String.format("%s/%s", FileUtils.byte2FitMemorySize(item.uploadSize), FileUtils.byte2FitMemorySize(item.size))
                uploadView.setStartLoading()
                tvSpeed.text = "Waiting for uploading"
            }
            2 -> {
                // 上传中
                if (item.uploadSize > item.size) {
                    // The clamp writes into the model itself, so the size text never shows more
                    // uploaded than the total.
                    item.uploadSize = item.size
                }
                visible(tvSize)
                gone(tvErrorInfo)
                tvSize.text = String.format("%s/%s", FileUtils.byte2FitMemorySize(item.uploadSize), FileUtils.byte2FitMemorySize(item.size))
                // Both values are divided by 1000 first. Example: a size of 5000000 with 2500000
                // uploaded passes 5000 and 2500, which is half done.
                uploadView.setProgress(item.size / 1000, item.uploadSize / 1000)
            }
            3 -> {
                // 上传完成
                uploadView.uploadFinish()
            }
            4 -> {
                // 失败
                visible(tvErrorInfo)
                // A null errorMsg leaves only the Failed: prefix.
                tvErrorInfo.text = "Failed:" + (item.errorMsg ?: "")
                uploadView.setPause()
                tvSpeed.text = "Failed"
            }
            5 -> {
                // 暂停的任务
                visible(tvSize)
                gone(tvErrorInfo)
                tvSize.text = String.format("%s/%s", FileUtils.byte2FitMemorySize(item.uploadSize), FileUtils.byte2FitMemorySize(item.size))
                uploadView.setPause()
                tvSpeed.text = "Suspended"
            }
            // Unlike status 1, this state shows progress made so far through setProgress instead
            // of the start-loading state.
            6 -> {
                // 排队等待上传任务
                visible(tvSize)
                gone(tvErrorInfo)
                tvSize.text = String.format("%s/%s", FileUtils.byte2FitMemorySize(item.uploadSize), FileUtils.byte2FitMemorySize(item.size))
                uploadView.setProgress(item.size / 1000, item.uploadSize / 1000)
                tvSpeed.text = "Waiting for uploading"
            }
            else -> {
                // Any status code not listed above hides the error text and puts the UploadView in
                // its start-loading state.
                gone(tvErrorInfo)
                uploadView.setStartLoading()
            }
        }

        val container = holder.getView<ConstraintLayout>(R.id.container)
        val ivSelected = holder.getView<ImageView>(R.id.ivSelected)
        // The mark always mirrors the item's selection. The container highlight mirrors it only in
        // edit mode and is cleared otherwise.
        ivSelected.isSelected = item.isSelect
        if (editMode) {
            visible(ivSelected)
            gone(uploadView)
            container.isSelected = item.isSelect
        } else {
            visible(uploadView)
            container.isSelected = false
            gone(ivSelected)
        }
    }
}
