/*
 * Bridges FileSelectFragment's callback to AudioListDialog.addAudios, passing the parent folder's
 * id, fid_org and owner uid through unchanged.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.view.fragment.FileSelectFragment

/**
 * Hands the files picked in the file selector, with the folder they came from, to the audio list
 * dialog, which adds them to its list.
 */
class FileSelectListener(private val fragment: AudioListDialog) : FileSelectFragment.FileSelectListener {
    override fun fileSelect(
        files: ArrayList<FilePreviewModel>,
        parentId: String?,
        parentFidOrg: String?,
        parentFromUid: String?
    ) {
        // An empty selection is dropped, so addAudios is never called with no files.
        if (files.isNotEmpty()) {
            fragment.addAudios(files, parentId, parentFidOrg, parentFromUid)
        }
    }
}
