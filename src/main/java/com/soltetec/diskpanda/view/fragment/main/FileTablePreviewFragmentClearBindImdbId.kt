/*
 * Finds the row in the caller's context, then on Main clears its IMDb id and redraws only that
 * row.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.FilePreviewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Clears the IMDb binding on the first item whose fid equals pair.first. pair.second is not used
 * here. When nothing matches, nothing changes.
 */
suspend fun FileTablePreviewFragment.clearBindImdbId(pair:Pair<String, String>){
    val data = mAdapter.data
    // indexOfFirst gives -1 when no fid matches, and only the first of several equal fids is
    // changed.
    val index = data.indexOfFirst {
        it.fid == pair.first
    }
    withContext(Dispatchers.Main) {
        if (index != -1) {
            (mAdapter.getItem(index) as FilePreviewModel).apply {
                // Runs on Main so the adapter item is not changed while the list is drawing.
                this.bind_imdb_id = null
            }
            mAdapter.notifyItemChanged(index)
        }
    }
}
