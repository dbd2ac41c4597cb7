/*
 * A single shared carrier of AudioListInfo, reached through get() by whoever edits the list and
 * whoever shows it.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.soltetec.diskpanda.model.AudioListInfo

/**
 * Carries the edited title, remark and poster file of an audio list to the open list dialog.
 */
class AudioListInfoLiveData : UnPeekLiveData<AudioListInfo>() {
    companion object {
        private var sInstance: AudioListInfoLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): AudioListInfoLiveData {
            // The instance is created on first use; it is set just above, which is why !! holds on
            // the next line.
            sInstance = sInstance ?: AudioListInfoLiveData()
            return sInstance!!
        }
    }
}
