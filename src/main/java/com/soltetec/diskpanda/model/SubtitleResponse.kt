/*
 * Wraps a nullable list of SubtitleLanguage groups, each holding its own subtitles.
 */
package com.soltetec.diskpanda.model

import java.util.ArrayList

data class SubtitleResponse(
    val srt_list: ArrayList<SubtitleLanguage>? = null,
)
