/*
 * Shares one UnPeekLiveData of seconds through get(), so the sleep timer and the views showing its
 * countdown use the same object.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Carries the seconds left on the music sleep timer; 0 means no timer is running.
 */
class TimerDurationLiveData : UnPeekLiveData<Long>() {
    companion object {
        /**
         * Null until get() first runs.
         */
        private var sInstance: TimerDurationLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): TimerDurationLiveData {
            sInstance = sInstance ?: TimerDurationLiveData()
            return sInstance!!
        }
    }
}
