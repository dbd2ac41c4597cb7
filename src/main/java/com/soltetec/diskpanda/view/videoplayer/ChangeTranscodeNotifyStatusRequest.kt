/*
 * Builds a POST to ffmpeg_notify that adds or deletes a transcode notification for one file, with
 * the model as loading view; on success ChangeTranscodeNotifyStatusSuccess records the new flag in
 * the model.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.utils.RetrofitCoroutineDSL

/**
 * 转码通知
 */
internal class ChangeTranscodeNotifyStatusRequest(
    private val fid: String,
    private val ossFid: String,
    private val notify: Boolean,
    private val model: VideoPlayVideoModel
) : (RetrofitCoroutineDSL<Any>) -> Unit {
    override fun invoke(requestApi: RetrofitCoroutineDSL<Any>) {
        // The type parameter is "add" when notify is true and "delete" otherwise.
        requestApi.setApi(
            HttpRequest.post("ffmpeg_notify")
                .param("fid", fid)
                .param("oss_fid", ossFid)
                .param("type", if (notify) "add" else "delete")
                .request()
        )
        requestApi.loadingView = model
        requestApi.onSuccess(ChangeTranscodeNotifyStatusSuccess(model, notify))
    }
}
