/*
 * Passes a Boolean between screens through one instance that get() builds on first use.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class ChangeLanguageLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: ChangeLanguageLiveData? = null

        fun get(): ChangeLanguageLiveData {
            // The elvis operator keeps an existing instance.
            sInstance = sInstance ?: ChangeLanguageLiveData()
            return sInstance!!
        }
    }
}
