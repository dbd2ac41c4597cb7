/*
 * Works like clearBindImdbId, with the same lookup and Main-thread update, but writes pair.second
 * instead of null.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.FilePreviewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sets pair.second as the IMDb id of the first item whose fid equals pair.first. When no item
 * matches, nothing changes.
 */
suspend fun FileTablePreviewFragment.setBindImdbId(pair: Pair<String, String>) {
    val data = mAdapter.data
    // For example, with fids a, b, b and the pair (b, x), only the row at index 1 gets the id x.
    val index = data.indexOfFirst {
        it.fid == pair.first
    }
    withContext(Dispatchers.Main) {
        if (index != -1) {
            (mAdapter.getItem(index) as FilePreviewModel).apply {
                // Runs on Main so the adapter item is not changed while the list is drawing.
                this.bind_imdb_id = pair.second
            }
            mAdapter.notifyItemChanged(index)
        }
    }
}
