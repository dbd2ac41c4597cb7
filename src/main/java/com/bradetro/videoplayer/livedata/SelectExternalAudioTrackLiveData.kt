/*
 * Shares one list of chosen external audio tracks among all callers of get(), who post to and
 * observe the same instance.
 */
package com.bradetro.videoplayer.livedata

import com.bradetro.videoplayer.model.ExternalAudio
import com.kunminx.architecture.ui.callback.UnPeekLiveData

class SelectExternalAudioTrackLiveData : UnPeekLiveData<List<ExternalAudio>>() {
    companion object {
        /**
         * Null until the first get(), then kept in a static for the rest of the process, so its
         * last value outlives the screens that set it.
         */
        private var mInstance: SelectExternalAudioTrackLiveData? = null
        /**
         * Shared singleton holding the selected external audio list; first-call creation is not
         * synchronized.
         */
        fun get(): SelectExternalAudioTrackLiveData {
            if (mInstance == null) {
                mInstance = SelectExternalAudioTrackLiveData()
            }
            return mInstance!!
        }
    }
}
