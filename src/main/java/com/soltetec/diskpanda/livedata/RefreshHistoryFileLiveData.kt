/*
 * The same lazy shared-instance pattern for a Boolean UnPeekLiveData: get() creates it once,
 * stores it in sInstance, then reuses it.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class RefreshHistoryFileLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        fun get() = sInstance ?: RefreshHistoryFileLiveData().apply { sInstance = this }
        private var sInstance: RefreshHistoryFileLiveData? = null

    }
}
