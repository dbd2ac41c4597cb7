/*
 * Acts on a fetched transcode status: hides loading, then either moves on to playback or hands the
 * status to the view model.
 */
package com.soltetec.diskpanda.view.videoplayer

import android.app.Activity
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.TranscodeStatus

internal class TranscodeStatusSuccess(
    private val model: VideoPlayVideoModel,
    private val activity: Activity,
    private val filePreviewModel: FilePreviewModel,
    private val parentShareFid: String?,
    private val parentFromUid: String?,
    private val local: Boolean
) : (TranscodeStatus) -> Unit {
    override fun invoke(it: TranscodeStatus) {
        model.hideLoadingView()
        // Statuses 0, 3 and 4 lead to fetching the play URL and the selected subtitle for the
        // file's oss_fid; any other value, such as 1, is posted to transcodeStatus.
        if (it.ffmpeg_status == 0 || it.ffmpeg_status == 3 || it.ffmpeg_status == 4) {
            //请求播放地址
            model.getPlayUrl(activity, filePreviewModel, parentShareFid, parentFromUid, local)
            model.getSelectSubtitle(filePreviewModel.oss_fid)
        } else {
            model.transcodeStatus.value = it
        }
    }
}
