/*
 * Sends a chosen Locale to observers through one shared instance that get() builds lazily.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

import java.util.Locale

class ChooseCountryLiveData : UnPeekLiveData<Locale>() {
    companion object {
        private var sInstance: ChooseCountryLiveData? = null

        fun get(): ChooseCountryLiveData {
            sInstance = sInstance ?: ChooseCountryLiveData()
            // Non-null, since it was assigned just above.
            return sInstance!!
        }
    }
}
