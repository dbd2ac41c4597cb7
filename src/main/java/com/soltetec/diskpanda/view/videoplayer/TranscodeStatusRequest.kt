/*
 * Sets up the transcode-status request for a file: posts fid and owner_uid to video_ffmpeg_status,
 * shows loading on start, and wires success and failure handlers. Unlike the subtitle and IMDb
 * requests it sets no loadingView; TranscodeStatusStart shows loading and both result handlers
 * hide it.
 */
package com.soltetec.diskpanda.view.videoplayer

import android.app.Activity
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.TranscodeStatus
import com.soltetec.diskpanda.utils.RetrofitCoroutineDSL

internal class TranscodeStatusRequest(
    private val fid: String?,
    private val uid: String?,
    private val model: VideoPlayVideoModel,
    private val activity: Activity,
    private val filePreviewModel: FilePreviewModel,
    private val parentShareFid: String?,
    private val parentFromUid: String?,
    private val local: Boolean
) : (RetrofitCoroutineDSL<TranscodeStatus>) -> Unit {
    override fun invoke(requestApi: RetrofitCoroutineDSL<TranscodeStatus>) {
        requestApi.api = HttpRequest.post("video_ffmpeg_status")
            .param("fid", fid)
            .param("owner_uid", uid)
            .request()
        requestApi.onStart(TranscodeStatusStart(model))
        requestApi.onSuccess(
            TranscodeStatusSuccess(
                model,
                activity,
                filePreviewModel,
                parentShareFid,
                parentFromUid,
                local
            )
        )
        // Only the failure handler gets fid and uid, so its retry can call getTranscodeStatus with
        // the same arguments.
        requestApi.onFail(
            TranscodeStatusFailure(
                model,
                activity,
                fid,
                uid,
                filePreviewModel,
                parentShareFid,
                parentFromUid,
                local
            )
        )
    }
}
