/*
 * Shares one process-wide UnPeekLiveData carrying a Boolean among all callers.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class GoogleLoginLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: GoogleLoginLiveData? = null

        /**
         * The first call creates it, and every later call returns that instance.
         */
        fun get(): GoogleLoginLiveData = sInstance ?: GoogleLoginLiveData().also { sInstance = it }
    }
}
