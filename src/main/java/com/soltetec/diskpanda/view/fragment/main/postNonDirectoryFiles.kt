/*
 * Publishes a new list of the adapter's items whose is_dir is not 1 to FileListLiveData, and drops
 * any exception.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.livedata.FileListLiveData

internal suspend fun FileStaggeredPreviewFragment.postNonDirectoryFiles() {
    try {
        FileListLiveData.get().postValue(ArrayList(mAdapter.data.filter { it.is_dir != 1 }))
    } catch (e: Exception) {
    }
}
