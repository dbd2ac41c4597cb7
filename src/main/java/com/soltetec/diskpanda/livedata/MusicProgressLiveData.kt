/*
 * Shares one plain MutableLiveData holding a pair of Long values, so a new observer immediately
 * receives the latest pair.
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData

class MusicProgressLiveData: MutableLiveData<Pair<Long, Long>>() {
    companion object {
        private var sInstance:MusicProgressLiveData? = null
        /**
         * Lazily created once and cached.
         */
        fun get(): MusicProgressLiveData = sInstance ?:
        MusicProgressLiveData().also {
            sInstance = it
        }
    }
}
