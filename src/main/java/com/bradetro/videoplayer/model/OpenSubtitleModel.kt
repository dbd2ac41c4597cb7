/*
 * Groups search results by language; isSelect starts out false.
 */
package com.bradetro.videoplayer.model

/**
 * OpenSubtitles search results of one language.
 */
class OpenSubtitleModel {
    var language: String? = null
    var subtitles: ArrayList<OpenSubtitle>? = null
    var isSelect: Boolean = false
}
