/*
 * Keeps one process-wide MutableLiveData of Boolean, and observers that register later still get
 * the last value set.
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData

class MusicStatusLiveData : MutableLiveData<Boolean>() {
    companion object {
        private var sInstance : MusicStatusLiveData? = null
        /**
         * Lazily created and cached in sInstance.
         */
        fun get(): MusicStatusLiveData = sInstance ?:
        MusicStatusLiveData().also {
            sInstance = it
        }
    }
}
