/*
 * Writes pair.second into the thumb of the first list item keyed by pair.first, then redraws only
 * that row on the main thread.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.FilePreviewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FileListPreviewFragment.setThumb(pair: Pair<String, String>){
    // An fid_org of "0" means the item is matched by its own fid
    val index = mAdapter.data.indexOfFirst { f -> (if (f.fid_org == "0") f.fid else f.fid_org) == pair.first }
    withContext(Dispatchers.Main){
        // For example, an item with fid_org "7" matches ("7", t) whatever its fid, and no match
        // skips the update.
        if(index != -1) {
            val listItem = mAdapter.getItem(index) as FilePreviewModel
            listItem.thumb = pair.second
            mAdapter.notifyItemChanged(index)
        }
    }
}
