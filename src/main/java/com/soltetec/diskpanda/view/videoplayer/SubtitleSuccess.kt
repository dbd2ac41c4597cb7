/*
 * Rebuilds the view model's subtitle map from the response, keyed by language, and publishes it.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.model.SubtitleResponse
import com.soltetec.diskpanda.utils.tool.ToastUtils

internal class SubtitleSuccess(private val model: VideoPlayVideoModel) : (SubtitleResponse) -> Unit {
    override fun invoke(it: SubtitleResponse) {
        // A fresh LinkedHashMap drops earlier subtitles and keeps response order; a repeated
        // language keeps its first position but its last list.
        model.subtitles = LinkedHashMap()
        it.srt_list?.forEach {
            model.subtitles!![it.language ?: ""] = it.subtitles ?: arrayListOf()
        }
        if (model.subtitles!!.isNotEmpty()) {
            model.subtitlesLiveData.value = model.subtitles!!
        } else {
            // The empty map is still posted so observers see the result, plus a toast.
            model.subtitlesLiveData.value = model.subtitles!!
            ToastUtils.showShort("No subtitle")
        }
    }
}
