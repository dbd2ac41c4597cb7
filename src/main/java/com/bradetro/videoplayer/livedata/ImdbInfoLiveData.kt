/*
 * One shared UnPeekLiveData carrying a string map, reached through get() so every caller sees the
 * same object and observers.
 */
package com.bradetro.videoplayer.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Shared IMDb info as a map of string keys to string values.
 */
class ImdbInfoLiveData : UnPeekLiveData<HashMap<String, String>>() {
    companion object {
        private var sInstance: ImdbInfoLiveData? = null
        /**
         * Lazily created once and then reused for the process.
         */
        fun get(): ImdbInfoLiveData = sInstance ?: ImdbInfoLiveData().also { sInstance = it }
    }
}
