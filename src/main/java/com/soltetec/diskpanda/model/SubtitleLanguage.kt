/*
 * Groups Subtitle entries under one language string; either may be null.
 */
package com.soltetec.diskpanda.model

import com.bradetro.videoplayer.model.Subtitle

import java.util.ArrayList

data class SubtitleLanguage(
    val language: String? = null,
    val subtitles: ArrayList<Subtitle>? = null,
)
