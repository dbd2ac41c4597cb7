/*
 * Holds an integer parse_magnet, an optional torrent string and optional TorrentFileItem info.
 */
package com.soltetec.diskpanda.model

data class MagnetResponse(val parse_magnet: Int = 0, val torrent: String? = null, val info: TorrentFileItem? = null)
