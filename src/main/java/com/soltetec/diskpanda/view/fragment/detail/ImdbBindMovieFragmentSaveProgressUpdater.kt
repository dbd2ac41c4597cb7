/*
 * Copies a saved playback position into one file's progress record, then redraws the fragment's
 * play-progress display on the main thread. The caller supplies the file and the saved values.
 * invoke does nothing unless the saved fid equals the file's fid or fid_org. It creates a progress
 * record when the file had none, so after a match video_progress is never null.
 */
package com.soltetec.diskpanda.view.fragment.detail

import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.SaveVideoProgress
import com.soltetec.diskpanda.model.VideoProgress
import com.soltetec.diskpanda.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImdbBindMovieFragmentSaveProgressUpdater(
    private val fileModel: FilePreviewModel,
    private val saved: SaveVideoProgress,
    private val fragment: ImdbBindMovieFragment
) {
    suspend operator fun invoke() {
        // Matching on either id means a saved fid of "abc" matches a file whose fid is "x" but
        // whose fid_org is "abc".
        if (fileModel.fid == saved.fid || fileModel.fid_org == saved.fid) {
            //更新时间
            val progressInfo = fileModel.video_progress
            if (progressInfo != null) {
                progressInfo.runtime = saved.duration
                progressInfo.seconds = saved.progress
                progressInfo.last_time = saved.time
                // Watched to the end, as CommonUtils.isVideoComplete has it, marks the progress as
                // over (1); anything less resets it to 0.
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
                fileModel.video_progress = progress
            }
            withContext(Dispatchers.Main) {
                // The redraw is skipped when videoInfo or its imdb_info is null, but the file's
                // record has still been updated.
                fragment.initPlayProgress(fragment.videoInfo?.imdb_info ?: return@withContext)
            }
        }
    }
}
