/*
 * A lazily created, shared UnPeekLiveData of String: get() makes it once, then returns that same
 * one.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class HideFileLiveData : UnPeekLiveData<String>() {
    companion object {
        fun get() = sInstance ?: HideFileLiveData().apply { sInstance = this }

        private var sInstance: HideFileLiveData? = null
    }
}
