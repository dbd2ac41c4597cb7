/*
 * Posts a new list of the adapter's non-directory items to the shared file list live data, and
 * ignores any exception.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.livedata.FileListLiveData

suspend fun debouncedItemClickTask(fragment: FileTablePreview2Fragment) {
    try {
        val live = FileListLiveData.get()
        // Publish only the files, leaving out directories
        val newList = fragment.mAdapter.data.filter { it.is_dir != 1 }
        live.postValue(ArrayList(newList))
    } catch (e: Exception) {
    }
}
