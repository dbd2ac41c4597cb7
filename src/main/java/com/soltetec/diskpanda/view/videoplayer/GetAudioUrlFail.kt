/*
 * Shared failure callback for audio URL lookups; it only shows a short toast with the error
 * message.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.utils.tool.ToastUtils

/**
 * 获取音轨地址失败
 */
internal object GetAudioUrlFail : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        ToastUtils.showShort("Load failed:${it.message}")
    }
}
