/*
 * Handles a failed transcode-status request by hiding the loading view and showing the error in a
 * dialog. It keeps every argument needed to repeat the call: the positive button reissues
 * getTranscodeStatus with the same file, owner, preview and share context, and the negative action
 * finishes the activity.
 */
package com.soltetec.diskpanda.view.videoplayer

import android.app.Activity
import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.view.dialog.MsgHintDialog

internal class TranscodeStatusFailure(
    private val model: VideoPlayVideoModel,
    private val activity: Activity,
    private val fid: String?,
    private val uid: String?,
    private val filePreviewModel: FilePreviewModel,
    private val parentShareFid: String?,
    private val parentFromUid: String?,
    private val local: Boolean
) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        model.hideLoadingView()
        // Not cancelable, so the user has to choose between retrying and leaving.
        MsgHintDialog.Builder(activity)
            .setContent("Load failed:${it.message}")
            .setPositiveText("Try again")
            .setCancelable(false)
            .setActionListener {
                model.getTranscodeStatus(
                    fid,
                    uid,
                    activity,
                    filePreviewModel,
                    parentShareFid,
                    parentFromUid,
                    local
                )
            }
            .setNegativeActionListener {
                activity.finish()
            }
            .create().show()
    }
}
