package com.soltetec.diskpanda.view.activity.file

import com.soltetec.diskpanda.utils.helper.FilePreviewModeHelper

/**
 * Success callback for the server preview-mode request; unknown or null names map to list mode.
 */
class ServerPreviewModeHandler(private val onlySave: Boolean, private val activity: DirectoryThroughActivity) : (String?) -> Unit {
    override fun invoke(str: String?) {
        if (!onlySave) {
            activity.fileListFragment.hideSwipeLoading()
        }
        // Map the server's mode name to the local preview mode
        val currPreviewMode = when (str) {
            "file" -> "file_preview_mode_list"
            "dir" -> "file_preview_mode_thumb"
            "img_video" -> "file_preview_mode_thumb_no_filename"
            "imdb_bind" -> "file_preview_mode_staggered_filename"
            else -> "file_preview_mode_list"
        }
        // Saved even when onlySave is true, so the directory's mode is remembered for the next
        // visit; the false flag is passed through as given.
        FilePreviewModeHelper.getInstance().saveFilePreviewMode(activity.currParentId, currPreviewMode, false)
        if (!onlySave) {
            activity.fileListFragment.switchPreviewMode(
                currPreviewMode,
                activity.currParentId,
                activity.currShareParentId,
                activity.currUid,
                activity.readOnly,
                activity.isShare
            )
            // The icon follows the mapped mode, so a null or unknown server value shows
            // list mode.
            activity.setFilePreviewIcon(currPreviewMode)
        }
    }
}
