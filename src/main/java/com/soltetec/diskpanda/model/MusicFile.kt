/*
 * Describes one queued audio file; download_url is the only var in the main class, so the play
 * address can be cleared or replaced on the same object while every other field stays fixed.
 */
package com.soltetec.diskpanda.model

/**
 * A cloud audio file in the music player's queue (an entry of the music list answer).
 * download_url is cleared on arrival, since the play address is always asked for fresh; tags
 * holds the audio's own metadata when the server read it.
 */
data class MusicFile(
    val id: String? = null,
    val fid: String? = null,
    val fid_org: String? = null,
    val oss_fid: String? = null,
    val file_name: String? = null,
    val file_size: Long = 0,
    val path: String? = null,
    val thumb: String? = null,
    val tags: Tags? = null,
    var download_url: String? = null,
    /** Length of the audio in seconds. */
    val runtime: Int = 0
) {
    /**
     * Each tag may be null on its own.
     */
    data class Tags(
        val title: String? = null,
        val artist: String? = null,
        val album: String? = null,
        val album_artist: String? = null
    )
}
