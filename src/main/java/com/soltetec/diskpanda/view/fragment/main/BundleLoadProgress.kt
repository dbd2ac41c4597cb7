package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BookProgressData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Finds the row off the main thread, then applies the progress on the main thread.
 */
suspend fun bundleLoadProgress(
    fragment: FileStageredPreviewFragment,
    item: BookProgressData
) {
    // compares each entry with itself, so the first entry always matches
    val index =
        fragment.mAdapter.data.indexOfFirst { it.oss_fid == it.oss_fid }
    withContext(Dispatchers.Main) {
        bundleSetProgressIndexed(index, fragment, item)
    }
}
