/*
 * Asks whether an upload should skip or replace an existing file with the same name, and offers a
 * checkbox for applying that answer to all. The dialog cannot be cancelled, so one of the two
 * buttons must be used. Each button passes the checkbox state and the current file to the
 * listener. updateFileInfo swaps in another file and refreshes the preview and the message within
 * the same dialog.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.UploadWaitingFile
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.UriUtils

class ChooseUploadFileDialog(
    context: Context,
    waitUploadFile: UploadWaitingFile,
    private val listener: FileUploadActionListener
) : BaseCenterDialog(context) {

    private var waitUploadFile: UploadWaitingFile = waitUploadFile

    interface FileUploadActionListener {
        fun skipFile(applyAll: Boolean, item: UploadWaitingFile)
        fun replaceFile(applyAll: Boolean, item: UploadWaitingFile)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvSkip).setOnClickListener {
            // The buttons do not dismiss the dialog themselves. applyAll is read from ivCheck's
            // selected state at the moment of the tap.
            listener.skipFile(findViewById<ImageView>(R.id.ivCheck).isSelected, waitUploadFile)
        }
        findViewById<TextView>(R.id.tvCover).setOnClickListener {
            listener.replaceFile(findViewById<ImageView>(R.id.ivCheck).isSelected, waitUploadFile)

        }
        findViewById<LinearLayout>(R.id.llApply).setOnClickListener {
            // ivCheck's selected state serves as the checkbox, and tapping anywhere on the row
            // toggles it.
            findViewById<ImageView>(R.id.ivCheck).let { iv ->
                iv.isSelected = !iv.isSelected
            }

        }
    }


    override fun initView() {
    }

    private fun showInfo(waitUploadFile: UploadWaitingFile) {
        val file = UriUtils.uri2FileNormal(waitUploadFile.uri)
        // Pictures show the file itself as a preview. Other file types show the icon that
        // CommonUtils picks from the file name.
        if (CommonUtils.isPicFile(file.name)) {
            GlideUtils.load(context, file, findViewById(R.id.imageView))
        } else {
            GlideUtils.load(
                context,
                CommonUtils.getFileIcon(file.name, ""),
                findViewById(R.id.imageView)
            )
        }
        findViewById<TextView>(R.id.tvFileName).text =
            "A file named “${file.name}” already exists. Are you sure to replace it?"
    }

    override fun initData() {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        showInfo(waitUploadFile)
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_choose_upload_file
    }


    fun updateFileInfo(waitUploadFile: UploadWaitingFile) {
        this.waitUploadFile = waitUploadFile
        showInfo(waitUploadFile)
    }
}
