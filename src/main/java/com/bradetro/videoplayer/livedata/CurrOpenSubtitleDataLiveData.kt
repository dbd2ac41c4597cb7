/*
 * Process-wide single UnPeekLiveData holding a list of OpenSubtitleModel, so screens exchange
 * search results through one object.
 */
package com.bradetro.videoplayer.livedata

import com.bradetro.videoplayer.model.OpenSubtitleModel
import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Shared holder for the current subtitle search result list.
 */
class CurrOpenSubtitleDataLiveData : UnPeekLiveData<List<OpenSubtitleModel>>() {
    companion object {
        private var sInstance: CurrOpenSubtitleDataLiveData? = null
        /**
         * Lazily created once; later calls return the same instance.
         */
        fun get(): CurrOpenSubtitleDataLiveData = sInstance ?: CurrOpenSubtitleDataLiveData().also { sInstance = it }
    }
}
