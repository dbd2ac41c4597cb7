/*
 * Merges the subtitles of every srt_list entry whose language is exactly "English" into one list
 * and posts it to model.castSubtitles.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.bradetro.videoplayer.model.Subtitle
import com.soltetec.diskpanda.model.SubtitleResponse

/**
 * 获取投屏字幕成功，只保留英文字幕
 */
internal class GetCastSubtitleSuccess(
    private val model: VideoPlayVideoModel
) : (SubtitleResponse) -> Unit {
    override fun invoke(it: SubtitleResponse) {
        val sub = ArrayList<Subtitle>()
        // A null srt_list or null subtitles gives an empty list rather than an error.
        it.srt_list?.forEach { res ->
            if (res.language == "English") {
                sub.addAll(res.subtitles ?: ArrayList())
            }
        }
        model.castSubtitles.value = sub
    }
}
