/*
 * Handles a failed IMDb lookup by toasting the error and still publishing a result to
 * ImdbInfoLiveData.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.bradetro.videoplayer.livedata.ImdbInfoLiveData
import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.utils.tool.ToastUtils

internal class ImdbInfoFailure(private val fileName: String?) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        ToastUtils.showShort("Load failed:${it.message}")
        // Same keys as ImdbInfoSuccess, but the IMDb id and title are empty and a null fileName
        // becomes an empty string.
        ImdbInfoLiveData.get().value = hashMapOf<String, String>(
            "imdbId" to "",
            "fileName" to (fileName ?: ""),
            "videoName" to ""
        )
    }
}
