/*
 * Builds a POST to user_subtitle_select with type "delete" for one subtitle sid and file, and
 * wires success and failure callbacks that only log.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.utils.RetrofitCoroutineDSL

/**
 * 取消选中字幕请求
 */
internal class DisSelectSubtitleRequest(
    private val sid: String,
    private val ossFid: String,
) : (RetrofitCoroutineDSL<Any>) -> Unit {
    override fun invoke(requestApi: RetrofitCoroutineDSL<Any>) {
        requestApi.setApi(
            HttpRequest.post("user_subtitle_select")
                .param("sid", sid)
                .param("type", "delete")
                .param("oss_fid", ossFid)
                .request()
        )
        // No loadingView is assigned, so this call is not tied to any model's loading state.
        requestApi.onSuccess(DisSelectSubtitleSuccess(requestApi))
        requestApi.onFail(DisSelectSubtitleFail(requestApi))
    }
}
