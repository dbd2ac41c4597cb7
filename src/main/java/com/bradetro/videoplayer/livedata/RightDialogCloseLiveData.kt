/*
 * Provides one app-wide Boolean event holder that is a separate object from the replay holder, so
 * its observers see only values set through this class.
 */
package com.bradetro.videoplayer.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class RightDialogCloseLiveData : UnPeekLiveData<Boolean>() {


    companion object {
        private var mInstance: RightDialogCloseLiveData? = null

        fun get(): RightDialogCloseLiveData {
            if (mInstance == null) {
                mInstance = RightDialogCloseLiveData()
            }
            return mInstance!!
        }
    }
}
