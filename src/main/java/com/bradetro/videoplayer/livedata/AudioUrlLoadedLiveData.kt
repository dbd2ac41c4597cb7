/*
 * Shares one lazily created LiveData of SelectAudioTack through get(), so posters and observers
 * anywhere use the same instance.
 */
package com.bradetro.videoplayer.livedata

import com.bradetro.videoplayer.model.SelectAudioTack
import com.kunminx.architecture.ui.callback.UnPeekLiveData

class AudioUrlLoadedLiveData : UnPeekLiveData<SelectAudioTack>() {
    companion object {
        private var sInstance: AudioUrlLoadedLiveData? = null
        fun get(): AudioUrlLoadedLiveData = sInstance ?: AudioUrlLoadedLiveData().also { sInstance = it }
    }
}
