/*
 * Shares one UnPeekLiveData of fids through get(), so the code that learns a transcode finished
 * and the main screen observing it use the same object.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Carries the fid of a video whose transcoding finished, so the main screen opens that file.
 */
class TranscodeCompleteLiveData : UnPeekLiveData<String>() {
    companion object {
        /**
         * Null until the first get().
         */
        private var sInstance: TranscodeCompleteLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): TranscodeCompleteLiveData {
            sInstance = sInstance ?: TranscodeCompleteLiveData()
            return sInstance!!
        }
    }
}
