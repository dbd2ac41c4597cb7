/*
 * Copies a saved video position onto the first row whose fid matches. The row's VideoProgress is
 * updated in place, or created if absent, with runtime, seconds and last_time. Its over flag is
 * then set from CommonUtils.isVideoComplete applied to those new values. The scan and field writes
 * run in the caller's context, and only the redraw moves to the main dispatcher.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.SaveVideoProgress
import com.soltetec.diskpanda.model.VideoProgress
import com.soltetec.diskpanda.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bundleVideoProgress(
    fragment: FileStaggeredPreviewFragment,
    item: SaveVideoProgress
) {
    // With a null adapter, the call returns without changing anything.
    if (fragment.mAdapter != null) {
        // withIndex keeps each row's position, so the redraw can target that row.
        for (i in fragment.mAdapter.data.withIndex()) {
            if (i.value.fid == item.fid) {
                if (i.value.video_progress != null) {
                    i.value.video_progress.runtime = item.duration
                    i.value.video_progress.seconds = item.progress
                    i.value.video_progress.last_time = item.time
                    // Watched to the end sets over to 1; anything less sets it to 0.
                    if (CommonUtils.isVideoComplete(i.value.video_progress.seconds, i.value.video_progress.runtime, 0)) {
                        i.value.video_progress.over = 1
                    } else {
                        i.value.video_progress.over = 0
                    }
                } else {
                    val ppp = VideoProgress()
                    ppp.runtime = item.duration
                    ppp.seconds = item.progress
                    ppp.last_time = item.time
                    if (CommonUtils.isVideoComplete(ppp.seconds, ppp.runtime, 0)) {
                        ppp.over = 1
                    } else {
                        ppp.over = 0
                    }
                    i.value.video_progress = ppp
                }
                withContext(Dispatchers.Main) {
                    // The whole IndexedValue is passed, but only its index is used.
                    bundleNotifyIndexed(fragment, i)
                }
                // Stops at the first match, so later rows with the same fid keep their old
                // progress.
                break
            }
        }
    }
}
