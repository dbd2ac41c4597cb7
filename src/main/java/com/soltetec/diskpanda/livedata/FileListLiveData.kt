/*
 * Holds an ArrayList of FilePreviewModel in one shared MutableLiveData, so observers attaching
 * later get the list last set.
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData

import com.soltetec.diskpanda.model.FilePreviewModel

import java.util.ArrayList

class FileListLiveData : MutableLiveData<ArrayList<FilePreviewModel>>() {
    companion object {
        private var sInstance: FileListLiveData? = null

        fun get(): FileListLiveData {
            // The first call creates it.
            sInstance = sInstance ?: FileListLiveData()
            return sInstance!!
        }
    }
}
