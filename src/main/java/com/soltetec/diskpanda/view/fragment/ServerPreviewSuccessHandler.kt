package com.soltetec.diskpanda.view.fragment

import com.soltetec.diskpanda.utils.helper.FilePreviewModeHelper

/**
 * Maps the server's preview mode to a local one, saves it and, unless only saving, applies it.
 */
internal class ServerPreviewSuccessHandler(private val onlySave: Boolean,private val filesFragment: FilesFragment):(String?) -> Unit {
    override fun invoke(it: String?) {
        if (!onlySave) {
            filesFragment.fileListFragment.hideSwipeLoading()
        }
        var mode: String = "file_preview_mode_list"
        // Unknown or null server values keep the list default, so any mode string saved here is
        // always one of the four local ones.
        when (it) {
            "file" -> {//文档模式
                mode = "file_preview_mode_list"
            }
            "dir" -> {//宫格模式
                mode = "file_preview_mode_thumb"
            }
            "img_video" -> {//照片模式
                mode = "file_preview_mode_thumb_no_filename"
            }
            "imdb_bind" -> {//瀑布流模式
                mode = "file_preview_mode_staggered_filename"
            }
        }
        // Saved per parent folder even when only saving, so a later visit can use the server's
        // choice without another request.
        FilePreviewModeHelper.getInstance().saveFilePreviewMode(
            filesFragment.currParentId,
            mode,
            false
        )
        if (!onlySave) {
            filesFragment.fileListFragment.switchPreviewMode(
                mode,
                filesFragment.currParentId,
                filesFragment.currShareParentId,
                filesFragment.currUid,
                filesFragment.readOnly,
                filesFragment.isShare
            )
            // The icon is set from the mapped mode, so it matches the applied preview mode.
            filesFragment.setFilePreviewIcon(mode)
        }
    }
}
