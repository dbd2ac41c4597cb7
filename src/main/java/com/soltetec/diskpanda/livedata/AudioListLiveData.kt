/*
 * A shared holder of a nullable list, kept in a static field so that its stored value lasts as
 * long as the process.
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData
import com.soltetec.diskpanda.model.AudioItem

/**
 * Holds the audio list that is about to be played or edited. It keeps its last value (null until
 * first set), so the music service and the cover picker can read it later.
 */
class AudioListLiveData : MutableLiveData<ArrayList<AudioItem>?>() {
    companion object {
        private var sInstance: AudioListLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): AudioListLiveData {
            // Every later call returns this same object, so the stored list is shared by all its
            // readers.
            sInstance = sInstance ?: AudioListLiveData()
            return sInstance!!
        }
    }
}
