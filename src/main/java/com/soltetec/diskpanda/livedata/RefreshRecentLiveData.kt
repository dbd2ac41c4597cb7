/*
 * One shared Boolean signal, created lazily in a static field and handed out by get().
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Set (true) when recent files changed, so the recent lists reload.
 */
class RefreshRecentLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: RefreshRecentLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): RefreshRecentLiveData {
            // The object is created on the first call only, so the !! on the next line always
            // finds it.
            sInstance = sInstance ?: RefreshRecentLiveData()
            return sInstance!!
        }
    }
}
