/*
 * One shared String carrier for folder ids, created lazily in a static field and handed out by
 * get().
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Carries the parent folder id whose content changed; only pages showing that folder reload.
 */
class RefreshFileLiveData : UnPeekLiveData<String>() {
    companion object {
        private var sInstance: RefreshFileLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): RefreshFileLiveData {
            // The object is created on the first call only, so the !! on the next line always
            // finds it.
            sInstance = sInstance ?: RefreshFileLiveData()
            return sInstance!!
        }
    }
}
