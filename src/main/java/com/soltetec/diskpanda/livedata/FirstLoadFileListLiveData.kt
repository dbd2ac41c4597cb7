/*
 * Passes a Boolean through a single instance shared by all get() callers.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class FirstLoadFileListLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: FirstLoadFileListLiveData? = null

        fun get(): FirstLoadFileListLiveData {
            // Only the first call constructs it.
            sInstance = sInstance ?: FirstLoadFileListLiveData()
            return sInstance!!
        }
    }
}
