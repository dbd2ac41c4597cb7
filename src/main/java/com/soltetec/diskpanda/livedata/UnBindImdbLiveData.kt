/*
 * Gives every caller one shared UnPeekLiveData of string pairs, so a value set through it reaches
 * all its observers.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * 解绑imdb通知LiveData
 */
class UnBindImdbLiveData: UnPeekLiveData<Pair<String, String>>() {
    companion object {
        private var sInstance: UnBindImdbLiveData? = null
        fun get(): UnBindImdbLiveData {
            // Built on the first get() only; each later call returns the same object.
            if (sInstance == null) {
                sInstance = UnBindImdbLiveData()
            }
            return sInstance!!
        }
    }
}
