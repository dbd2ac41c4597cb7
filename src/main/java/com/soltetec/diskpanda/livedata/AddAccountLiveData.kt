/*
 * Keeps one shared instance in a static field, so every poster and observer reaches the same
 * object through get().
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Posted (true) after another account has logged in from the add-account flow, so the account
 * manager reloads its list of saved users.
 */
class AddAccountLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: AddAccountLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): AddAccountLiveData {
            // The elvis keeps an instance that already exists, so the !! on the next line cannot
            // fail.
            sInstance = sInstance ?: AddAccountLiveData()
            return sInstance!!
        }
    }
}
