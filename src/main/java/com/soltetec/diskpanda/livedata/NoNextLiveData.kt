/*
 * A shared Boolean holder for the player, kept in a static field and reached through get().
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData

/**
 * Holds whether the current track is the last one (true hides the "next" button). It keeps its
 * value, so a player screen opened later shows the right state.
 */
class NoNextLiveData : MutableLiveData<Boolean>() {
    companion object {
        private var sInstance: NoNextLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): NoNextLiveData {
            // The elvis leaves an existing instance alone, so every caller reads and writes the
            // same value.
            sInstance = sInstance ?: NoNextLiveData()
            return sInstance!!
        }
    }
}
