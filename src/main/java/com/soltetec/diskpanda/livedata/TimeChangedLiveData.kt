/*
 * Shares one UnPeekLiveData through get(), so ReaderReceiver posts each tick to the same object
 * that the reader observes.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Set (true) on each minute tick by ReaderReceiver, so the reader updates the clock in its footer.
 */
class TimeChangedLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        /**
         * Null until the first get(); later calls reuse it.
         */
        private var sInstance: TimeChangedLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): TimeChangedLiveData {
            sInstance = sInstance ?: TimeChangedLiveData()
            return sInstance!!
        }
    }
}
