/*
 * Exposes one shared Int LiveData; get() creates it on the first call and then always returns that
 * instance.
 */
package com.bradetro.videoplayer.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class DialogCountLiveData : UnPeekLiveData<Int>() {
    companion object {
        private var sInstance: DialogCountLiveData? = null
        fun get(): DialogCountLiveData = sInstance ?: DialogCountLiveData().also { sInstance = it }
    }
}
