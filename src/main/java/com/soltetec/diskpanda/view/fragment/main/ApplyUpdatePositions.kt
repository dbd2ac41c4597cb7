/*
 * Sets the over flag to pair.second on each adapter item whose fid appears in pair.first, then
 * refreshes those rows on the main thread.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.FilePreviewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Search and writes run on the caller's dispatcher; updatePos is appended to, so entries it
 * already held are refreshed too.
 */
internal suspend fun applyUpdatePositions(
    fragment: FileListPreviewFragment,
    pair: Pair<ArrayList<String>, Int>,
    updatePos: ArrayList<Int>
) {
    for (item in pair.first) {
        val pos = fragment.mAdapter.data.indexOfFirst { filePreviewModel ->
            filePreviewModel.fid == item
        }
        // Ids not found in the list are skipped.
        if (pos == -1) {
            continue
        }
        val data = fragment.mAdapter.getItem(pos) as FilePreviewModel
        // With no video_progress nothing is set, yet the row is still refreshed.
        data.video_progress?.over = pair.second
        updatePos.add(pos)
    }
    withContext(Dispatchers.Main) {
        for (index in updatePos) {
            fragment.mAdapter.notifyItemChanged(index)
        }
    }
}
