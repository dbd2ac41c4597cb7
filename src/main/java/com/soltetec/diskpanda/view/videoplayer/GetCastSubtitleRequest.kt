/*
 * Builds a POST to file_subtitle_list for one file and its owner uid, with the model as loading
 * view; the success callback keeps only English subtitles, and the failure callback posts an empty
 * list.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.SubtitleResponse
import com.soltetec.diskpanda.utils.RetrofitCoroutineDSL

/**
 * 获取投屏字幕请求
 */
internal class GetCastSubtitleRequest(
    private val fid: String,
    private val uid: String,
    private val model: VideoPlayVideoModel
) : (RetrofitCoroutineDSL<SubtitleResponse>) -> Unit {
    override fun invoke(requestApi: RetrofitCoroutineDSL<SubtitleResponse>) {
        requestApi.setApi(
            HttpRequest.post("file_subtitle_list")
                .param("fid", fid)
                .param("owner_uid", uid)
                .request()
        )
        requestApi.loadingView = model
        requestApi.onSuccess(GetCastSubtitleSuccess(model))
        requestApi.onFail(GetCastSubtitleFail(model))
    }
}
