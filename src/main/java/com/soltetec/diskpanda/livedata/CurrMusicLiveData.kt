/*
 * Holds the current MusicFile in one shared MutableLiveData, so observers added later still
 * receive the latest value.
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData

import com.soltetec.diskpanda.model.MusicFile

class CurrMusicLiveData : MutableLiveData<MusicFile>() {
    companion object {
        private var sInstance: CurrMusicLiveData? = null

        fun get(): CurrMusicLiveData {
            sInstance = sInstance ?: CurrMusicLiveData()
            return sInstance!!
        }
    }
}
