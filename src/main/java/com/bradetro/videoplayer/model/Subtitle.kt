package com.bradetro.videoplayer.model

/**
 * A subtitle the server offers for a video. url is the SRT file, sid its id on the server,
 * language the display name ("English") and lang the language code. select marks the row chosen
 * in the subtitle list and is not sent by the server.
 */
data class Subtitle(
    var sid: String? = null,
    var url: String? = null,
    var name: String? = null,
    var language: String? = null,
    var lang: String? = null,
    var count: Int = 0,
    var select: Boolean = false
)
