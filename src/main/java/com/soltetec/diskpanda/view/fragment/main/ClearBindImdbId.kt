/*
 * Clears bind_imdb_id on the first list item whose fid equals pair.first; pair.second is not read.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.FilePreviewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FileListPreviewFragment.clearBindImdbId(pair: Pair<String, String>){
    val index = mAdapter.data.indexOfFirst { f -> f.fid == pair.first }
    // Only the adapter update switches to Main, and an index of -1 (no matching fid) leaves the
    // list untouched.
    withContext(Dispatchers.Main){
        if(index != -1) {
            val listItem = mAdapter.getItem(index) as FilePreviewModel
            listItem.bind_imdb_id = null
            mAdapter.notifyItemChanged(index)
        }
    }
}
