/*
 * Keeps one process-wide UnPeekLiveData of Boolean behind the companion get().
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class MusicFinishLiveData : UnPeekLiveData<Boolean>() {

    companion object {
        private var sInstance: MusicFinishLiveData? = null

        /**
         * Builds it on the first call and returns the cached one after that.
         */
        fun get(): MusicFinishLiveData =
            sInstance ?: MusicFinishLiveData().also { sInstance = it }
    }
}
