/*
 * Publishes the adapter's current non-folder file items to the shared FileListLiveData through
 * postValue.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.livedata.FileListLiveData
import com.soltetec.diskpanda.model.FilePreviewModel

import java.util.ArrayList

internal class OnDebouncedItemClickAction(private val fragment: FileListPreviewFragment) {

    operator fun invoke() {
        // Any exception, including a failed cast of an adapter item, is swallowed, and nothing is
        // posted.
        try {
            val fileListLiveData = FileListLiveData.get()
            // Publish only the file items (view type 1) that are not folders
            val fileLists = fragment.mAdapter.data.filter {
                (it as FilePreviewModel).viewType == FilePreviewModel.NORMAL && it.is_dir != 1
            }
            fileListLiveData.postValue(ArrayList(fileLists))
        } catch (e: java.lang.Exception) {
        }
    }
}
