/*
 * Provides one app-wide Boolean event holder, and every get() call returns that same object.
 */
package com.bradetro.videoplayer.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class RePlayVideoLiveData : UnPeekLiveData<Boolean>() {


    companion object {
        private var mInstance: RePlayVideoLiveData? = null

        fun get(): RePlayVideoLiveData {
            // The holder is created on the first request and then kept in the companion field.
            if (mInstance == null) {
                mInstance = RePlayVideoLiveData()
            }
            return mInstance!!
        }
    }
}
