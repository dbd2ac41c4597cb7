/*
 * Shares one process-wide UnPeekLiveData carrying a List of MusicFile, so any component can
 * publish a list and each observer of this instance receives it.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.soltetec.diskpanda.model.MusicFile

class MusicFileRefreshLiveData : UnPeekLiveData<List<MusicFile>>() {
    companion object {
        private var sInstance: MusicFileRefreshLiveData? = null

        /**
         * Created on the first call and reused afterwards.
         */
        fun get(): MusicFileRefreshLiveData =
            sInstance ?: MusicFileRefreshLiveData().also { sInstance = it }
    }
}
