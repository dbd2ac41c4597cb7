/*
 * Keeps one shared MutableLiveData of strings; as a MutableLiveData, it also hands the latest
 * value to an observer that subscribes later.
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData

/**
 * 修改章节名成功通知订阅章节监听LiveData
 */
class UpdateListenerChapterLiveData: MutableLiveData<String>() {
    companion object {
        private var sInstance: UpdateListenerChapterLiveData? = null
        fun get(): UpdateListenerChapterLiveData {
            if (sInstance == null) {
                // Created lazily on the first get(), so the !! on return cannot fail.
                sInstance = UpdateListenerChapterLiveData()
            }
            return sInstance!!
        }
    }
}
