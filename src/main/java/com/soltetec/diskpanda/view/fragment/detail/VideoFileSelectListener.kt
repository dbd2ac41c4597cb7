/*
 * Binds the file picked in FileSelectFragment to the whole title's imdb_id from videoInfo rather
 * than to one episode.
 */
package com.soltetec.diskpanda.view.fragment.detail

import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.view.fragment.FileSelectFragment

class VideoFileSelectListener(
    private val fragment: ImdbBindTvFragment
) : FileSelectFragment.FileSelectListener {
    override fun fileSelect(
        files: ArrayList<FilePreviewModel>,
        parentId: String?,
        parentFidOrg: String?,
        parentFromUid: String?
    ) {
        // Only the first file is used, and an empty list throws.
        val file = files.first()
        // Position -1 is passed where EpisodeFileSelectListener passes an episode row index.
        fragment.viewModel.bindImdb(
            file.oss_fid,
            fragment.videoInfo?.imdb_info?.imdb_id,
            CommonUtils.getRealFid(file.fid, file.fid_org),
            parentFromUid,
            parentFidOrg,
            file,
            -1
        )
    }
}
