/*
 * Failure callback for the subtitle-deselect request; it only logs an empty debug message through
 * the request DSL and changes no state.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.utils.RetrofitCoroutineDSL
import com.soltetec.diskpanda.utils.logD

/**
 * 取消选中字幕失败
 */
internal class DisSelectSubtitleFail(
    private val requestApi: RetrofitCoroutineDSL<Any>
) : (ApiException) -> Unit {
    override fun invoke(p1: ApiException) {
        requestApi.logD("")
    }
}
