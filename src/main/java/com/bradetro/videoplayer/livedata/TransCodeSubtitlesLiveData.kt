/*
 * Holds one app-wide list of subtitles in the com.raltezo.subtitle model, so any component can
 * publish the list or observe it.
 */
package com.bradetro.videoplayer.livedata

import com.raltezo.subtitle.model.Subtitle
import com.kunminx.architecture.ui.callback.UnPeekLiveData

class TransCodeSubtitlesLiveData : UnPeekLiveData<List<Subtitle>>() {
    companion object {
        private var mInstance: TransCodeSubtitlesLiveData? = null
        /**
         * Holds the subtitle model from com.raltezo.subtitle, not
         * com.bradetro.videoplayer.model.Subtitle.
         */
        fun get(): TransCodeSubtitlesLiveData {
            // The first call creates the holder, and later calls reuse it.
            if (mInstance == null) {
                mInstance = TransCodeSubtitlesLiveData()
            }
            return mInstance!!
        }
    }
}
