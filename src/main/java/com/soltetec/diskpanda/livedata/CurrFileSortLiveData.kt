/*
 * Keeps a String in one instance that all get() callers share.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class CurrFileSortLiveData : UnPeekLiveData<String>() {
    companion object {
        private var sInstance: CurrFileSortLiveData? = null

        fun get(): CurrFileSortLiveData {
            sInstance = sInstance ?: CurrFileSortLiveData()
            // The preceding assignment guarantees it is non-null.
            return sInstance!!
        }
    }
}
