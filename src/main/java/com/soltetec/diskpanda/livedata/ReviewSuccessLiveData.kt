/*
 * One shared Boolean signal, created lazily in a static field and handed out by get().
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Set (true) after a review was posted, so screens showing review counts or comments reload them.
 */
class ReviewSuccessLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: ReviewSuccessLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): ReviewSuccessLiveData {
            // The object is created on the first call only, so the !! on the next line always
            // finds it.
            sInstance = sInstance ?: ReviewSuccessLiveData()
            return sInstance!!
        }
    }
}
