/*
 * Gives every caller of get() one shared UnPeekLiveData, so whoever applies the theme and each
 * screen observing it use the same Boolean channel.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Carries the night-mode flag (true = night) each time the theme is applied or changed.
 */
class ThemeModeLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        /**
         * Stays null until get() first runs.
         */
        private var sInstance: ThemeModeLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): ThemeModeLiveData {
            sInstance = sInstance ?: ThemeModeLiveData()
            return sInstance!!
        }
    }
}
