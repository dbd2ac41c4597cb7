/*
 * Exposes one shared UnPeekLiveData of Boolean, so code that sets it and code that observes it use
 * the same object.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class LoginAccountChangedLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: LoginAccountChangedLiveData? = null

        /**
         * Created on first use and cached.
         */
        fun get(): LoginAccountChangedLiveData = sInstance ?: LoginAccountChangedLiveData().also { sInstance = it }
    }
}
