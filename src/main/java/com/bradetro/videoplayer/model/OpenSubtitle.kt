/*
 * Maps one OpenSubtitles search result onto a Kotlin class through fastjson, reading each property
 * from the field named in its JSONField annotation.
 */
package com.bradetro.videoplayer.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * One result of the OpenSubtitles XML-RPC SearchSubtitles call. The server names its fields in
 * upper camel case, hence the explicit names.
 */
class OpenSubtitle {
    @field:JSONField(name = "SubFileName")
    var subFileName: String? = null

    /**
     * Display name of the language, e.g. "English"; results are grouped by it.
     */
    @field:JSONField(name = "LanguageName")
    var languageName: String = ""

    /**
     * ISO 639-1 code of the subtitle language, e.g. "en".
     */
    @field:JSONField(name = "ISO639")
    var iSO639: String? = null

    /**
     * Link to a zip archive holding the subtitle file.
     */
    @field:JSONField(name = "ZipDownloadLink")
    var zipDownloadLink: String? = null
}
