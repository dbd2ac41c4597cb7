/*
 * Provides a single cached UnPeekLiveData of Boolean shared across the app.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class LoginSuccessLiveData : UnPeekLiveData<Boolean>() {

    companion object {
        private var sInstance: LoginSuccessLiveData? = null

        /**
         * The first call stores the new object in sInstance for reuse.
         */
        fun get(): LoginSuccessLiveData = sInstance ?: LoginSuccessLiveData().also { sInstance = it }

    }

}
