package com.bradetro.videoplayer.livedata

import com.bradetro.videoplayer.model.EncodeModel
import com.kunminx.architecture.ui.callback.UnPeekLiveData

class TransCodeDataLivaData : UnPeekLiveData<ArrayList<EncodeModel>>() {
    companion object {
        private var mInstance: TransCodeDataLivaData? = null
        /**
         * Single shared instance created on first call; concurrent first calls could create two.
         */
        fun get(): TransCodeDataLivaData {
            if (mInstance == null) {
                mInstance = TransCodeDataLivaData()
            }
            return mInstance!!
        }
    }
}
