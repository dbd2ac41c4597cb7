/*
 * Finds the first row whose oss_fid equals the book's ossFid, then applies the chapter, percent
 * and total chapters to that row on the main dispatcher.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BookProgressData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bundleLoadProgress(
    fragment: FileStaggeredPreviewFragment,
    item: BookProgressData
) {
    // the first entry whose oss_fid is the book's
    val index =
        fragment.mAdapter.data.indexOfFirst { it.oss_fid == item.ossFid }
    withContext(Dispatchers.Main) {
        bundleSetProgressIndexed(index, fragment, item)
    }
}
