/*
 * Groups three subtitle event holders. Each is created lazily and reached through its own get(),
 * so producers and observers anywhere share one instance per kind. They carry a chosen Subtitle, a
 * Boolean flag and a WifiUploadSubtitle. Because they are separate objects, setting a value on one
 * notifies only that holder's observers.
 */
package com.bradetro.videoplayer.livedata

import com.bradetro.videoplayer.model.Subtitle
import com.bradetro.videoplayer.model.WifiUploadSubtitle
import com.kunminx.architecture.ui.callback.UnPeekLiveData

object SubtitleSetting {

    class SubtitlePathLiveData : UnPeekLiveData<Subtitle>() {
        companion object {
            /**
             * This field is null until the first get() call and holds the same instance after
             * that.
             */
            private var mInstance: SubtitlePathLiveData? = null
            fun get(): SubtitlePathLiveData {
                if (mInstance == null) {
                    mInstance = SubtitlePathLiveData()
                }
                return mInstance!!
            }
        }
    }

    class DisSelectSubtitleLiveData : UnPeekLiveData<Boolean>() {
        companion object {
            private var mInstance: DisSelectSubtitleLiveData? = null
            fun get(): DisSelectSubtitleLiveData {
                if (mInstance == null) {
                    mInstance = DisSelectSubtitleLiveData()
                }
                return mInstance!!
            }
        }
    }

    class SubtitleLocalPathLiveData : UnPeekLiveData<WifiUploadSubtitle>() {
        companion object {
            private var mInstance: SubtitleLocalPathLiveData? = null
            fun get(): SubtitleLocalPathLiveData {
                if (mInstance == null) {
                    mInstance = SubtitleLocalPathLiveData()
                }
                return mInstance!!
            }
        }
    }
}
