/*
 * Provides one shared UnPeekLiveData of string pairs, created on the first get() call and reused
 * by every later caller.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * 切换视频封面调度数据
 */
class VideoThumbLiveData: UnPeekLiveData<Pair<String, String>>() {
    companion object {
        private var sInstance: VideoThumbLiveData? = null
        fun get(): VideoThumbLiveData {
            if (sInstance == null) {
                // After this assignment sInstance stays set, so the !! below holds.
                sInstance = VideoThumbLiveData()
            }
            return sInstance!!
        }
    }
}
