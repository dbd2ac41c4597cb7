/*
 * Finds the first adapter row whose fid equals the pair's first value, then on the main thread
 * sets that row's bind_imdb_id to null and redraws only that row; the pair's second value is not
 * read.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.FilePreviewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FileTablePreview2Fragment.clearBindImdbId(bindImdbId: Pair<String, String>) {
    val itemCount = mAdapter.data
    var index = -1
    for (i in 0 until itemCount.size) {
        val mFile = (itemCount[i] as FilePreviewModel)
        if (mFile.fid == bindImdbId.first) {
            index = i
            break
        }
    }
    withContext(Dispatchers.Main) {
        // -1 means no row's fid matched, so nothing is changed or redrawn.
        if (index != -1) {
            val mAFile = mAdapter.getItem(index) as FilePreviewModel
            mAFile.bind_imdb_id =
                null
            mAdapter.notifyItemChanged(index)
        }
    }
}
