/*
 * Sets video progress to pair.second on rows whose fid is in pair.first, then refreshes those rows
 * on the main thread.
 */
package com.soltetec.diskpanda.view.fragment.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UpdateFileProgress(
    private val pair: Pair<ArrayList<String>, Int>,
    private val fragment: FileTablePreviewFragment,
    private val updatePos: ArrayList<Int>
) {
    suspend operator fun invoke() {
        pair.first.forEach {
            val pos = fragment.mAdapter.data.indexOfFirst { data -> data.fid == it }
            if (pos != -1) {
                // A null video_progress leaves the value unset, yet the row is still refreshed.
                fragment.mAdapter.getItem(pos).video_progress?.over = pair.second
                updatePos.add(pos)
            }
        }
        // updatePos is only appended to here, so any entries it already held are refreshed too.
        withContext(Dispatchers.Main) {
            updatePos.forEach {
                fragment.mAdapter.notifyItemChanged(it)
            }
        }
    }
}
