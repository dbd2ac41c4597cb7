/*
 * Keeps one process-wide UnPeekLiveData of Boolean for every caller of get().
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class MusicStopLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: MusicStopLiveData? = null
        /**
         * Constructed on the first call only, then reused.
         */
        fun get(): MusicStopLiveData = sInstance ?:
        MusicStopLiveData().also { sInstance = it }
    }
}
