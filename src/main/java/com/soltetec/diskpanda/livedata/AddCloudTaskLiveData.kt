/*
 * A shared signal object, created lazily in a static field and returned by get() to every caller.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Set (true) after a cloud download task was created, so the downloading list refreshes.
 */
class AddCloudTaskLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: AddCloudTaskLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): AddCloudTaskLiveData {
            // After the first call the elvis just writes the same object back into the field.
            sInstance = sInstance ?: AddCloudTaskLiveData()
            return sInstance!!
        }
    }
}
