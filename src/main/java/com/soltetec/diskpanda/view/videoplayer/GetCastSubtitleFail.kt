/*
 * Failure callback for cast subtitles; it posts an empty list to model.castSubtitles so observers
 * still receive a value, then shows a toast with the error message.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.utils.tool.ToastUtils

/**
 * 获取投屏字幕失败
 */
internal class GetCastSubtitleFail(
    private val model: VideoPlayVideoModel
) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        model.castSubtitles.value = ArrayList()
        ToastUtils.showShort("Load subtitle failed:${it.message}")
    }
}
