/*
 * Copies a user-chosen subtitle Uri into the current video's subtitle cache folder. On the main
 * thread it then records the copy as the file awaiting upload, loads it into the player and shows
 * a toast.
 */
package com.soltetec.diskpanda.view.videoplayer

import android.net.Uri
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.UriUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun copySubtitle(activity: VideoPlayActivity, uri: Uri) {
    // The copy runs on the caller's dispatcher; only the updates below switch to Main.
    val file: File = UriUtils.copyUri2Cache(
        uri,
        File(
            "${Constant.DIR_WEB_DOWNLOAD_SUBTITLE}${File.separator}${activity.filePreviewModel.fid}"
        )
    )
    withContext(Dispatchers.Main) {
        activity.viewModel.waitingUploadFile = file
        activity.player?.setSubtitleFile(file)
        ToastUtils.showShort("Subtitle selected")
    }
}
