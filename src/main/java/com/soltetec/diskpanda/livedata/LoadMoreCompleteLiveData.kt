/*
 * Keeps a single shared UnPeekLiveData of Boolean in the companion field, reached through get().
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class LoadMoreCompleteLiveData : UnPeekLiveData<Boolean>() {
    companion object {
        private var sInstance: LoadMoreCompleteLiveData? = null

        /**
         * The elvis falls through to construction only while sInstance is still null.
         */
        fun get(): LoadMoreCompleteLiveData =
            sInstance ?: LoadMoreCompleteLiveData().also { sInstance = it }
    }
}
