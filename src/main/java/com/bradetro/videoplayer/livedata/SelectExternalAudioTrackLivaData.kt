package com.bradetro.videoplayer.livedata

import com.bradetro.videoplayer.model.ExternalAudio
import com.kunminx.architecture.ui.callback.UnPeekLiveData

class SelectExternalAudioTrackLivaData : UnPeekLiveData<List<ExternalAudio>>() {
    companion object {
        private var mInstance: SelectExternalAudioTrackLivaData? = null
        /**
         * Shared singleton holding the selected external audio list; first-call creation is not
         * synchronized.
         */
        fun get(): SelectExternalAudioTrackLivaData {
            if (mInstance == null) {
                mInstance = SelectExternalAudioTrackLivaData()
            }
            return mInstance!!
        }
    }
}
