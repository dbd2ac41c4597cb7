/*
 * Shares one process-wide UnPeekLiveData carrying a String among all callers.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class FontChangedLiveData : UnPeekLiveData<String>() {

    companion object {
        private var sInstance: FontChangedLiveData? = null

        /**
         * The first call builds it, and every later call returns that same object.
         */
        fun get(): FontChangedLiveData = sInstance ?: FontChangedLiveData().also { sInstance = it }
    }

}
