/*
 * Gives every caller of get() the same UnPeekLiveData, so the code that starts an upload and the
 * folder lists observing it meet on one object.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Carries the parent folder id that an upload was started into; that folder's list shows the
 * uploading bar.
 */
class StartUploadLiveData : UnPeekLiveData<String>() {
    companion object {
        /**
         * Null until the first get() call.
         */
        private var sInstance: StartUploadLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): StartUploadLiveData {
            sInstance = sInstance ?: StartUploadLiveData()
            return sInstance!!
        }
    }
}
