/*
 * Copies a saved playback position (duration, progress, time) onto the adapter item with the
 * matching fid. If the item has no VideoProgress yet, one is created. In both cases the over flag
 * is derived from whether playback reached the end. The changed row is then refreshed on the main
 * thread.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.SaveVideoProgress
import com.soltetec.diskpanda.model.VideoProgress
import com.soltetec.diskpanda.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyVideoProgress(
    fragment: FileListPreviewFragment,
    progress: SaveVideoProgress
) {
    fragment.mAdapter?.let { list ->
        val (pos, item) = list.data.withIndex().find { it.value.fid == progress.fid } ?: return
        item.video_progress?.let {
            it.runtime = progress.duration
            it.seconds = progress.progress
            it.last_time = progress.time
            // Watched to the end marks the item as over (1), otherwise not over (0). Both
            // branches must keep this rule in step.
            if (CommonUtils.isVideoComplete(it.seconds, it.runtime, 0)) {
                it.over = 1
            } else {
                it.over = 0
            }
        } ?: run {
            item.video_progress =
                VideoProgress().apply {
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
        // Only the refresh switches to Main, and the fields above are written on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            list.notifyItemChanged(pos)
        }
    }
}
