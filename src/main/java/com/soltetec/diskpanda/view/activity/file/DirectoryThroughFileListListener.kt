/*
 * Implements the file list callbacks with empty bodies, so file updates and edit-mode changes are
 * ignored.
 */
package com.soltetec.diskpanda.view.activity.file

import com.soltetec.diskpanda.listener.FileListListener
import com.soltetec.diskpanda.model.FilePreviewModel

class DirectoryThroughFileListListener: FileListListener {
    override fun onFileUpdate(parentId: String, list: List<FilePreviewModel>) {

    }

    override fun setEditMode(edit: Boolean) {
    }
}
