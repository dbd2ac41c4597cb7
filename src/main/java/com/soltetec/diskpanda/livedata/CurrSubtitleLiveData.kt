/*
 * Holds the current List of Subtitle in one shared MutableLiveData, which passes its latest value
 * to new observers.
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData

import com.raltezo.subtitle.model.Subtitle

class CurrSubtitleLiveData : MutableLiveData<List<Subtitle>>() {
    companion object {
        private var sInstance: CurrSubtitleLiveData? = null

        fun get(): CurrSubtitleLiveData {
            sInstance = sInstance ?: CurrSubtitleLiveData()
            return sInstance!!
        }
    }
}
