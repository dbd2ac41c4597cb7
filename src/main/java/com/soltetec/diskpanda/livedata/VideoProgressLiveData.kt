/*
 * Exposes one lazily created UnPeekLiveData of SaveVideoProgress, so code that posts through get()
 * and code that observes it use the same instance.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.soltetec.diskpanda.model.SaveVideoProgress

/**
 * 视频播放进度
 */
class VideoProgressLiveData: UnPeekLiveData<SaveVideoProgress>() {

    companion object {
        private var sInstance: VideoProgressLiveData? = null

        fun get(): VideoProgressLiveData {
            if (sInstance == null) {
                // First call only; each later call returns this object.
                sInstance = VideoProgressLiveData()
            }
            return sInstance!!
        }
    }
}
