/*
 * Keeps one instance for the whole process in a static field. Posters and observers meet on the
 * same object only by going through get().
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Set (true) when an added account has logged in successfully; the account manager then re-reads
 * the current uid and the saved users.
 */
class AddAccountSuccessLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: AddAccountSuccessLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): AddAccountSuccessLiveData {
            // The instance is created only when the field is still null, and the field is never
            // cleared afterwards.
            sInstance = sInstance ?: AddAccountSuccessLiveData()
            return sInstance!!
        }
    }
}
