/*
 * Reports a failed subtitle-list load with a toast; as an object, one instance serves every
 * SubtitleRequest.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.utils.tool.ToastUtils

internal object SubtitleFailure : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        ToastUtils.showShort("Load subtitle failed:${it.message}")
    }
}
