/*
 * Shares one process-wide UnPeekLiveData whose value pairs an Int with a Double.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class JumpToRemarkLiveData : UnPeekLiveData<Pair<Int, Double>>() {
    companion object {
        private var sInstance: JumpToRemarkLiveData? = null

        /**
         * It is created lazily once, then reused by each call.
         */
        fun get(): JumpToRemarkLiveData = sInstance ?: JumpToRemarkLiveData().also { sInstance = it }
    }

}
