/*
 * Tap handler for a text span that cancels pending next-item work, then re-requests the play URL
 * and selected subtitle for the current file.
 */
package com.soltetec.diskpanda.view.videoplayer

import android.view.View
import com.soltetec.diskpanda.view.widget.CustomClickableSpan

/**
 * 点击后重新获取播放链接和字幕
 */
class PlayUrlClickSpan(private val activity: VideoPlayActivity, lightTextColor: Int) :
    CustomClickableSpan(lightTextColor, true) {

    override fun onClick(widget: View) {
        // Cancelled first so pending work cannot interfere with the new request.
        activity.nextDisposable?.dispose()
        activity.viewModel.getPlayUrl(
            activity,
            activity.filePreviewModel,
            activity.parentShareFid,
            activity.parentFromUid,
            activity.intent.getBooleanExtra("localFile", false)
        )
        activity.viewModel.getSelectSubtitle(activity.filePreviewModel.oss_fid)
    }
}
