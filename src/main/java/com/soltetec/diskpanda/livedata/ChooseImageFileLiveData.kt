/*
 * Delivers a File to observers through one shared instance that get() creates on demand.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

import java.io.File

class ChooseImageFileLiveData : UnPeekLiveData<File>() {
    companion object {
        private var sInstance: ChooseImageFileLiveData? = null

        fun get(): ChooseImageFileLiveData {
            // Reuses any instance already stored.
            sInstance = sInstance ?: ChooseImageFileLiveData()
            return sInstance!!
        }
    }
}
