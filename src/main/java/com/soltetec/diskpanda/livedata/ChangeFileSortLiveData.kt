/*
 * One lazily built instance carries a String to every get() caller.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class ChangeFileSortLiveData : UnPeekLiveData<String>() {

    companion object {
        private var sInstance: ChangeFileSortLiveData? = null

        fun get(): ChangeFileSortLiveData {
            sInstance = sInstance ?: ChangeFileSortLiveData()
            // Cannot be null, because the line above just assigned it.
            return sInstance!!
        }
    }
}
