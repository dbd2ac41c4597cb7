/*
 * Success callback for the subtitle-deselect request; it discards the response and only logs an
 * empty debug message.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.utils.RetrofitCoroutineDSL
import com.soltetec.diskpanda.utils.logD

/**
 * 取消选中字幕成功
 */
internal class DisSelectSubtitleSuccess(
    private val requestApi: RetrofitCoroutineDSL<Any>
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        requestApi.logD("")
    }
}
