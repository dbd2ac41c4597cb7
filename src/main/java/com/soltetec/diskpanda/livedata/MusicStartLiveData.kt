/*
 * Shares one plain MutableLiveData of Boolean, which replays its latest value to each new observer
 * once it becomes active.
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData

class MusicStartLiveData : MutableLiveData<Boolean>() {
    companion object {
        private var sInstance : MusicStartLiveData? = null
        /**
         * Created on the first call and cached afterwards.
         */
        fun get(): MusicStartLiveData = sInstance ?:
        MusicStartLiveData().also {
            sInstance = it
        }
    }
}
