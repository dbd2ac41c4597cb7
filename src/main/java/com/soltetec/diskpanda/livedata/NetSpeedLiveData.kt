/*
 * A shared Long holder in a static field; one instance is reused by everyone who calls get().
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData

/**
 * Holds the measured average download speed in KB/s; the quality dialog picks a quality from it.
 */
class NetSpeedLiveData : MutableLiveData<Long>() {
    companion object {
        private var sInstance: NetSpeedLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): NetSpeedLiveData {
            // The instance is made once when the field is null, and the same one is returned from
            // then on.
            sInstance = sInstance ?: NetSpeedLiveData()
            return sInstance!!
        }
    }
}
