/*
 * Failure callback for the audio track list; it shows a short toast with the error message and
 * posts an empty list to model.audioTracks.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.utils.tool.ToastUtils

/**
 * 获取外挂音轨失败
 */
internal class GetAudioTracksFail(
    private val model: VideoPlayVideoModel
) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        ToastUtils.showShort("Audio Track load failed:${it.message}")
        model.audioTracks.value = ArrayList()
    }
}
