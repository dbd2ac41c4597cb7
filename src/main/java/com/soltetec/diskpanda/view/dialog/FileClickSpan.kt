/*
 * A CustomClickableSpan tied to one ReviewNoticeDialog and one file; the tap is handed back to the
 * dialog instead of being handled here.
 */
package com.soltetec.diskpanda.view.dialog

import android.view.View
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.view.widget.CustomClickableSpan

/**
 * The reviewed file's name in the review notice: a tap opens the file through the dialog's
 * checkFile, which picks the right open mode for it.
 */
class FileClickSpan(
    private val dialog: ReviewNoticeDialog,
    private val file: FilePreviewModel,
    color: Int
) : CustomClickableSpan(color, false) {
    override fun onClick(widget: View) {
        // A null fid makes the tap do nothing.
        dialog.checkFile(file.fid ?: return)
    }
}
