/*
 * Shares one UnPeekLiveData whose value pairs an ArrayList of String with an Int.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class MarkWatchLiveData : UnPeekLiveData<Pair<ArrayList<String>, Int>>() {
    companion object {
        private var sInstance: MarkWatchLiveData? = null
        /**
         * Created on the first call, then returned unchanged.
         */
        fun get(): MarkWatchLiveData = sInstance ?: MarkWatchLiveData().also { sInstance = it }
    }

}
