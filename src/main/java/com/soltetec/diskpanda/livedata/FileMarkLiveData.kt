/*
 * Carries a Pair of two Strings through one instance that get() creates once and reuses.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class FileMarkLiveData : UnPeekLiveData<Pair<String, String>>() {
    companion object {
        private var sInstance: FileMarkLiveData? = null

        fun get(): FileMarkLiveData {
            sInstance = sInstance ?: FileMarkLiveData()
            // Assigned above.
            return sInstance!!
        }
    }
}
