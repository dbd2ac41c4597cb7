package com.soltetec.diskpanda.view.fragment.detail

import com.soltetec.diskpanda.model.SaveVideoProgress
import com.soltetec.diskpanda.model.VideoProgress
import com.soltetec.diskpanda.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copies a saved playback position into every matching file, on either fid or fid_org, and
 * refreshes its row on the main thread.
 */
suspend fun ImdbBindTvFragment.updateVideoProgress(saveProgress: SaveVideoProgress) {
    // adapter is lateinit; nothing to update before it has been set
    val adapter = try {
        adapter
    } catch (e: UninitializedPropertyAccessException) {
        return
    }
    for ((parentPos, episode) in adapter.data.withIndex()) {
        val files = episode.file_list ?: continue
        for ((childPos, file) in files.withIndex()) {
            if (file.fid == saveProgress.fid || file.fid_org == saveProgress.fid) {
                val progress = file.video_progress
                if (progress != null) {
                    progress.runtime = saveProgress.duration
                    progress.seconds = saveProgress.progress
                    progress.last_time = saveProgress.time
                    // Watched to the end (CommonUtils.isVideoComplete) sets over to 1, otherwise 0;
                    // the same rule is applied below when the progress object is new.
                    if (CommonUtils.isVideoComplete(progress.seconds, progress.runtime, 0)) {
                        progress.over = 1
                    } else {
                        progress.over = 0
                    }
                } else {
                    val newProgress = VideoProgress()
                    newProgress.runtime = saveProgress.duration
                    newProgress.seconds = saveProgress.progress
                    newProgress.last_time = saveProgress.time
                    if (CommonUtils.isVideoComplete(newProgress.seconds, newProgress.runtime, 0)) {
                        newProgress.over = 1
                    } else {
                        newProgress.over = 0
                    }
                    file.video_progress = newProgress
                }
                // notifyItemChanged must run on the main thread, because this suspend function may
                // be called from a background dispatcher.
                withContext(Dispatchers.Main) {
                    // adapter rows are offset by one from the episode index
                    adapter.notifyItemChanged(parentPos + 1)
                }
            }
        }
    }
}
