/*
 * Shares one plain MutableLiveData through get(): the code that parses a torrent or magnet sets
 * it, and the content dialog reads the same instance, so a value stays until it is replaced and
 * may be null.
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData
import com.soltetec.diskpanda.model.TorrentFileItem

/**
 * Holds the parsed torrent/magnet content (name, size, files) for the torrent content dialog to read.
 * Null when nothing was parsed.
 */
class TorrentFilesLiveData : MutableLiveData<TorrentFileItem?>() {
    companion object {
        private var sInstance: TorrentFilesLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): TorrentFilesLiveData {
            sInstance = sInstance ?: TorrentFilesLiveData()
            return sInstance!!
        }
    }
}
