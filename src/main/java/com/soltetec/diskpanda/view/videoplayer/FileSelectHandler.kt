/*
 * Handles files picked in the file-select fragment by asking the view model to fetch a subtitle
 * for the first picked file and save it under the current video's subtitle folder.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.view.fragment.FileSelectFragment
import java.io.File

class FileSelectHandler(private val activity: VideoPlayActivity) : FileSelectFragment.FileSelectListener {
    override fun fileSelect(
        files: ArrayList<FilePreviewModel>,
        parentId: String?,
        parentFidOrg: String?,
        parentFromUid: String?
    ) {
        // Only the first picked file is used; an empty list makes first() throw
        // NoSuchElementException.
        val model = files.first()
        activity.viewModel.getSubtitleUrl(
            CommonUtils.getRealFid(
                model.fid,
                model.fid_org
            ),
            parentFidOrg,
            parentFromUid,
            File("${Constant.DIR_WEB_DOWNLOAD_SUBTITLE}${File.separator}${activity.filePreviewModel.fid}", model.file_name)
        )
    }
}
