/*
 * Saves a played position onto the listed file whose fid matches, creating its video_progress if
 * it has none, and sets over from CommonUtils.isVideoComplete. Rows are scanned and the first
 * match is changed on the caller's dispatcher. Only the redraw of that row switches to the main
 * thread, and the loop then stops.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.SaveVideoProgress
import com.soltetec.diskpanda.model.VideoProgress
import com.soltetec.diskpanda.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FileTablePreview2Fragment.updateVideoProgress(saveProgress: SaveVideoProgress) {
    // If mAdapter is null, nothing happens.
    this.mAdapter?.let {
        for ((index, fa) in (it.data).withIndex()) {
            if ((fa as FilePreviewModel).fid != saveProgress.fid) continue
            if (fa.video_progress != null) {
                fa.video_progress.runtime = saveProgress.duration
                fa.video_progress.seconds = saveProgress.progress
                fa.video_progress.last_time = saveProgress.time
                // When the video was watched to the end, over is set to 1. For example, 595
                // seconds played of 600 gives 1 and 300 of 600 gives 0.
                if (CommonUtils.isVideoComplete(fa.video_progress.seconds, fa.video_progress.runtime, 0)) {
                    fa.video_progress.over = 1
                } else {
                    fa.video_progress.over = 0
                }
            } else {
                // The new object takes the same three values and the same over rule as the update
                // branch above.
                val videoProgress = VideoProgress().apply {
                    this.runtime = saveProgress.duration
                    this.seconds = saveProgress.progress
                    this.last_time = saveProgress.time
                }
                if (CommonUtils.isVideoComplete(videoProgress.seconds, videoProgress.runtime, 0)) {
                    videoProgress.over = 1
                } else {
                    videoProgress.over = 0
                }
                fa.video_progress = (videoProgress)
            }
            withContext(Dispatchers.Main) {
                this@updateVideoProgress.mAdapter.notifyItemChanged(index)
            }
            break
        }
    }
}
