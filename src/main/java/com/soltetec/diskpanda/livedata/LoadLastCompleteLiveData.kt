/*
 * Keeps one process-wide UnPeekLiveData of Boolean, shared through the companion get().
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class LoadLastCompleteLiveData : UnPeekLiveData<Boolean>() {

    companion object {
        private var sInstance: LoadLastCompleteLiveData? = null

        /**
         * Returns the stored instance, creating and storing it first if none exists yet.
         */
        fun get(): LoadLastCompleteLiveData =
            sInstance ?: LoadLastCompleteLiveData().also { sInstance = it }
    }
}
