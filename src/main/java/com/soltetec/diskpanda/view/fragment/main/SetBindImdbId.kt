/*
 * Stores pair.second as bind_imdb_id on the first list item whose fid equals pair.first, then
 * refreshes that row.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.FilePreviewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FileListPreviewFragment.setBindImdbId(pair: Pair<String, String>){
    val index = mAdapter.data.indexOfFirst { f -> f.fid == pair.first }
    // The lookup runs on the caller's context, and only the model change and redraw move to Main.
    withContext(Dispatchers.Main){
        if(index != -1) {
            val listItem = mAdapter.getItem(index) as FilePreviewModel
            listItem.bind_imdb_id = pair.second
            mAdapter.notifyItemChanged(index)
        }
    }
}
