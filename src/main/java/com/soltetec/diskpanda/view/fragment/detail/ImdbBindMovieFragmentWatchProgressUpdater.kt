/*
 * Applies a saved playback position to the matching entry in the fragment's file list, then
 * refreshes only that row on the main thread. It does nothing when the fragment has no file
 * adapter or when no entry's fid or fid_org equals the saved fid.
 */
package com.soltetec.diskpanda.view.fragment.detail

import com.soltetec.diskpanda.model.SaveVideoProgress
import com.soltetec.diskpanda.model.VideoProgress
import com.soltetec.diskpanda.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImdbBindMovieFragmentWatchProgressUpdater(
    private val fragment: ImdbBindMovieFragment,
    private val saved: SaveVideoProgress
) {
    suspend operator fun invoke() {
        val adapter = fragment.fileAdapter ?: return
        adapter.data.withIndex().forEach {
            val itemModel = it.value
            // Matching either id also covers entries whose fid_org, rather than their own fid, is
            // the saved fid.
            if (itemModel.fid == saved.fid || itemModel.fid_org == saved.fid) {
                //更新进度
                val progressInfo = itemModel.video_progress
                if (progressInfo != null) {
                    progressInfo.runtime = saved.duration
                    progressInfo.seconds = saved.progress
                    progressInfo.last_time = saved.time
                    // Watched to the end counts as over (1), otherwise 0.
                    if (CommonUtils.isVideoComplete(progressInfo.seconds, progressInfo.runtime, 0)) {
                        progressInfo.over = 1
                    } else
                        progressInfo.over = 0
                } else {
                    val progress = VideoProgress()
                    progress.runtime = saved.duration
                    progress.seconds = saved.progress
                    progress.last_time = saved.time
                    if (CommonUtils.isVideoComplete(progress.seconds, progress.runtime, 0)) {
                        progress.over = 1
                    } else
                        progress.over = 0
                    itemModel.video_progress = progress
                }
                withContext(Dispatchers.Main) {
                    // The model is changed on the caller's dispatcher; only the row notify is
                    // switched to Main.
                    adapter.notifyItemChanged(it.index)
                }
                // This is a non-local return from invoke, so only the first matching entry is
                // updated and any later duplicates keep their old progress.
                return
            }
        }
    }
}
