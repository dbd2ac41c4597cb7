/*
 * Binds the fragment's IMDb id to a file chosen in the file picker, handing the view model the
 * file, its resolved fid and the parent folder's origin ids.
 */
package com.soltetec.diskpanda.view.fragment.detail

import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.view.fragment.FileSelectFragment

class ImdbBindMovieFragmentFileSelectListener(private val fragment: ImdbBindMovieFragment) :
    FileSelectFragment.FileSelectListener {
    override fun fileSelect(
        files: ArrayList<FilePreviewModel>,
        parentId: String?,
        parentFidOrg: String?,
        parentFromUid: String?
    ) {
        // Only the first pick is used; first() throws NoSuchElementException on an empty list.
        val file = files.first()
        fragment.viewModel.bindImdb(
            file.oss_fid, fragment.imdbId, CommonUtils.getRealFid(file.fid, file.fid_org),
            parentFromUid,
            parentFidOrg,
            file
        )
    }
}
