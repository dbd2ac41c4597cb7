/*
 * Implements FileListListener with both callbacks empty, so edit-mode changes and file-list
 * updates sent here have no effect.
 */
package com.soltetec.diskpanda.view.fragment

import com.soltetec.diskpanda.listener.FileListListener
import com.soltetec.diskpanda.model.FilePreviewModel

class FilesFragmentFileListListener(): FileListListener {
    override fun setEditMode(edit: Boolean) {
    }

    override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
    }
}
