/*
 * Failure callback for loading earlier videos; it ignores the error and changes no state.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.http.ApiException

/**
 * 之前的视频列表请求失败
 */
internal object GetLastAudiosFail : (ApiException) -> Unit {
    override fun invoke(p1: ApiException) {

    }
}
