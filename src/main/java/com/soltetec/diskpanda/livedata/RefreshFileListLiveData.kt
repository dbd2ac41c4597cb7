/*
 * One shared Boolean signal whose value is ignored by readers, created lazily and handed out by
 * get().
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Any value tells every open file list page to reload from the first page.
 */
class RefreshFileListLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: RefreshFileListLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): RefreshFileListLiveData {
            // The object is created on the first call only, so the !! on the next line always
            // finds it.
            sInstance = sInstance ?: RefreshFileListLiveData()
            return sInstance!!
        }
    }
}
