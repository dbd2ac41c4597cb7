/*
 * One shared Boolean signal, created lazily in a static field and handed out by get().
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Set (true) after a purchase succeeded, so plan, traffic and player screens reload their data.
 */
class PayVipSuccessLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: PayVipSuccessLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): PayVipSuccessLiveData {
            // The object is created on the first call only, so the !! on the next line always
            // finds it.
            sInstance = sInstance ?: PayVipSuccessLiveData()
            return sInstance!!
        }
    }
}
