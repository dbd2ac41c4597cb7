/*
 * Takes the file picked in FileSelectFragment for one episode and asks the view model to bind it
 * to that episode's imdb_id. The call also carries the parent folder data and the episode's row
 * position.
 */
package com.soltetec.diskpanda.view.fragment.detail

import com.soltetec.diskpanda.model.BindEpisode
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.view.fragment.FileSelectFragment

class EpisodeFileSelectListener(
    private val fragment: ImdbBindTvFragment,
    private val episode: BindEpisode,
    private val position: Int
) : FileSelectFragment.FileSelectListener {
    override fun fileSelect(
        files: ArrayList<FilePreviewModel>,
        parentId: String?,
        parentFidOrg: String?,
        parentFromUid: String?
    ) {
        // Only the first picked file is bound; first() throws if the list is empty.
        val file = files.first()
        fragment.viewModel.bindImdb(
            file.oss_fid,
            episode.imdb_id,
            CommonUtils.getRealFid(file.fid, file.fid_org),
            parentFromUid,
            parentFidOrg,
            file,
            position
        )
    }
}
