/*
 * A single shared Int holder, created by get() on the first call and reused by every later one.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Battery level in percent (0..100), set by ReaderReceiver and shown in the reader's footer.
 */
class BatteryLevelLiveData : UnPeekLiveData<Int>() {
    companion object {
        private var sInstance: BatteryLevelLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): BatteryLevelLiveData {
            // The elvis creates the object only when the field is null, so the !! below never
            // throws.
            sInstance = sInstance ?: BatteryLevelLiveData()
            return sInstance!!
        }
    }
}
