/*
 * Shares an ArrayList of CloudTaskItem through a single lazily created instance, and get() always
 * returns that same object.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.soltetec.diskpanda.model.CloudTaskItem

import java.util.ArrayList

class CloudTaskFilesLiveData : UnPeekLiveData<ArrayList<CloudTaskItem>>() {
    companion object {
        private var sInstance: CloudTaskFilesLiveData? = null

        fun get(): CloudTaskFilesLiveData {
            // Constructs only while sInstance is still null.
            sInstance = sInstance ?: CloudTaskFilesLiveData()
            return sInstance!!
        }
    }
}
