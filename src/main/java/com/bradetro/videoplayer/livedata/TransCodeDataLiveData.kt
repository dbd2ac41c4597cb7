/*
 * Shares one list of EncodeModel entries, each a language with its text encodings, among all
 * callers of get(), who post to and observe the same instance.
 */
package com.bradetro.videoplayer.livedata

import com.bradetro.videoplayer.model.EncodeModel
import com.kunminx.architecture.ui.callback.UnPeekLiveData

class TransCodeDataLiveData : UnPeekLiveData<ArrayList<EncodeModel>>() {
    companion object {
        /**
         * Null until the first get(), then kept for the rest of the process.
         */
        private var mInstance: TransCodeDataLiveData? = null
        /**
         * Single shared instance created on first call; concurrent first calls could create two.
         */
        fun get(): TransCodeDataLiveData {
            if (mInstance == null) {
                mInstance = TransCodeDataLiveData()
            }
            return mInstance!!
        }
    }
}
