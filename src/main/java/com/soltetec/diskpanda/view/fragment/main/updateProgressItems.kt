/*
 * Sets video_progress.over to pair.second on each adapter item whose fid is in pair.first, and
 * appends those positions to updatePos.
 */
package com.soltetec.diskpanda.view.fragment.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FileStaggeredPreviewFragment.updateProgressItems(pair:Pair<ArrayList<String>,Int>,updatePos:ArrayList<Int>) {
    pair.first.forEach { fid ->
        val idx = mAdapter.data.indexOfFirst { it.fid == fid }
        // Fids not in the adapter are skipped.
        if (idx != -1) {
            mAdapter.getItem(idx).video_progress?.over = pair.second
            updatePos.add(idx)
        }
    }
    // Adapter change notifications are run on the main thread, and every position in updatePos is
    // refreshed, including any the caller passed in.
    withContext(Dispatchers.Main) {
        notifyUpdatedItems(updatePos)
    }
}
