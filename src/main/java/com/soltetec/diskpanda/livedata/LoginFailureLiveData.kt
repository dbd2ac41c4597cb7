/*
 * Keeps one process-wide UnPeekLiveData of Boolean for every caller of get().
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class LoginFailureLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: LoginFailureLiveData? = null

        /**
         * Lazily builds the instance once and caches it.
         */
        fun get(): LoginFailureLiveData = sInstance ?: LoginFailureLiveData().also { sInstance = it }
    }
}
