/*
 * Copies a saved playback position into the adapter row of the same file, so the list shows the
 * new progress without reloading. The row is found together with its index because
 * notifyItemChanged needs a position. When mAdapter is null or no row has the fid, nothing changes
 * and no redraw is asked for. The coroutine must be able to switch to Main for the redraw.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.SaveVideoProgress
import com.soltetec.diskpanda.model.VideoProgress
import com.soltetec.diskpanda.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copies duration, position and time into the first item whose fid matches. An existing progress
 * object is updated in place, otherwise a new one is attached. Only the first match is updated.
 */
suspend fun FileTablePreviewFragment.updateVideoProgress(progress: SaveVideoProgress) {
    mAdapter?.apply {
        // withIndex keeps each row's position next to its item, so the matching row can be redrawn
        // by index.
        data.withIndex().find {
            it.value.fid == progress.fid
        }?.let {
            val item = it.value
            if (item.video_progress != null) {
                item.video_progress?.apply {
                    this.runtime = progress.duration
                    this.seconds = progress.progress
                    this.last_time = progress.time
                    // Both branches set over from whether the video was watched to the end, so
                    // they must keep the same rule.
                    if (CommonUtils.isVideoComplete(this.seconds, this.runtime, 0)) {
                        this.over = 1
                    } else {
                        this.over = 0
                    }
                }
            } else {
                // The new VideoProgress is filled inside apply before it is assigned, so the row
                // only ever holds a complete object.
                item.video_progress = VideoProgress().apply {
                    this.runtime = progress.duration
                    this.seconds = progress.progress
                    this.last_time = progress.time
                    if (CommonUtils.isVideoComplete(this.seconds, this.runtime, 0)) {
                        this.over = 1
                    } else {
                        this.over = 0
                    }
                }
            }

            // The fields above change off Main; only the redraw is switched to Main.
            withContext(Dispatchers.Main) {
                notifyItemChanged(it.index)
            }
        }
    }
}
