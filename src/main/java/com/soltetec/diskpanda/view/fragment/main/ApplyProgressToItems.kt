/*
 * Writes pair.second as the progress of each adapter item whose fid is in pair.first, then redraws
 * those rows on the main thread.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.FilePreviewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyProgressToItems(pair: Pair<ArrayList<String>, Int>, fragment: FileTablePreview2Fragment, updatePos: ArrayList<Int>) {
    pair.first.forEach { fid ->
        val index =
            fragment.mAdapter.data.indexOfFirst { it.fid == fid }
        // A fid with no matching item is skipped, and only the first item matching each fid is
        // updated.
        if (index != -1) {
            val m =
                fragment.mAdapter.getItem(index) as FilePreviewModel
            m.video_progress?.over = pair.second
            updatePos.add(index)
        }
    }

    withContext(Dispatchers.Main) {
        // Every position in updatePos is notified, including any it already held before this call.
        updatePos.forEach {
            fragment.mAdapter.notifyItemChanged(it)
        }
    }
}
