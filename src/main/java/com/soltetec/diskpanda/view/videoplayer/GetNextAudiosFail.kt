/*
 * Failure callback for loading the next page of videos; it ignores the error and changes no state.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.http.ApiException

/**
 * 获取下一页视频列表失败
 */
internal object GetNextAudiosFail : (ApiException) -> Unit {
    override fun invoke(p1: ApiException) {

    }
}
