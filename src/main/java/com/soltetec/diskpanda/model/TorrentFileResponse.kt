/*
 * Wraps the parsed torrent in info, which defaults to an Info with length 0 and a null name and
 * son.
 */
package com.soltetec.diskpanda.model

/**
 * Answer of parsing a torrent: its name, total length in bytes, and file tree (son).
 */
data class TorrentFileResponse(
    val info: Info = Info()
) {
    data class Info(
        val name: String? = null,
        val length: Long = 0,
        val son: ArrayList<TorrentFileItem>? = null
    )
}
