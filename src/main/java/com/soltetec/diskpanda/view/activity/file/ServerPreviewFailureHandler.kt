/*
 * Handles a failed server preview-mode request by stopping the swipe loading and switching the
 * file list and icon to list mode, using the activity's current ids and flags.
 */
package com.soltetec.diskpanda.view.activity.file

import com.soltetec.diskpanda.http.ApiException

class ServerPreviewFailureHandler(private val onlySave: Boolean, private val activity: DirectoryThroughActivity) : (ApiException) -> Unit {
    override fun invoke(exception: ApiException) {
        // When onlySave is true the failure is ignored and the screen is left unchanged.
        if (!onlySave) {
            activity.fileListFragment.hideSwipeLoading()
            // Fall back to the list mode when the server mode can't be loaded
            activity.fileListFragment.switchPreviewMode(
                "file_preview_mode_list",
                activity.currParentId,
                activity.currShareParentId,
                activity.currUid,
                activity.readOnly,
                activity.isShare
            )
            activity.setFilePreviewIcon("file_preview_mode_list")
        }
    }
}
