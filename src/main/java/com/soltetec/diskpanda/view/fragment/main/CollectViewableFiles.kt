/*
 * Publishes the adapter's normal, non-directory items to the file-list LiveData.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.livedata.FileListLiveData
import com.soltetec.diskpanda.model.FilePreviewModel

internal class CollectViewableFiles(private val fragment: FileTablePreviewFragment) {

    suspend operator fun invoke() {
        try {
            val liveData = FileListLiveData.get()
            val list = ArrayList<FilePreviewModel>()
            // Keeps NORMAL rows whose is_dir is not 1, dropping directories and other view types.
            fragment.mAdapter.data.forEach { model ->
                if (model.viewType == FilePreviewModel.NORMAL && model.is_dir != 1) {
                    list.add(model)
                }
            }
            // postValue lets this run off the main thread; any exception is swallowed and nothing
            // is posted.
            liveData.postValue(ArrayList(list))
        } catch (e: Exception) {
        }
    }
}
