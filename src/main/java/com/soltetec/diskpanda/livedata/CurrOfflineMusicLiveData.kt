/*
 * Holds the current DownloadFile in one shared MutableLiveData, and a newly attached observer
 * receives the value already set.
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData

import com.soltetec.diskpanda.model.download.DownloadFile

class CurrOfflineMusicLiveData : MutableLiveData<DownloadFile>() {
    companion object {
        private var sInstance: CurrOfflineMusicLiveData? = null

        fun get(): CurrOfflineMusicLiveData {
            // It is built once, then reused.
            sInstance = sInstance ?: CurrOfflineMusicLiveData()
            return sInstance!!
        }
    }
}
