/*
 * Handles a failed preview-mode request for the current directory. It stops the swipe loader, then
 * switches the file list and its icon to list mode. With onlySave set, the error is ignored.
 */
package com.soltetec.diskpanda.view.fragment

import com.soltetec.diskpanda.http.ApiException

/**
 * On a failed preview mode request, falls back to the list mode.
 */
internal class ServerPreviewErrorHandler(private val onlySave: Boolean,private val filesFragment:FilesFragment):
    (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        if (!onlySave) {
            filesFragment.fileListFragment.hideSwipeLoading()
            filesFragment.fileListFragment.switchPreviewMode(
                "file_preview_mode_list",
                filesFragment.currParentId,
                filesFragment.currShareParentId,
                filesFragment.currUid,
                filesFragment.readOnly,
                filesFragment.isShare
            )
            // The icon uses the same list-mode key, so it matches the layout just applied.
            filesFragment.setFilePreviewIcon("file_preview_mode_list")
        }
    }
}
