/*
 * Finds the first adapter item matching pair.first and, on the main thread, sets its remark to
 * pair.second and refreshes that row. If no item matches, nothing changes.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.FilePreviewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setRemark(
    fragment: FileListPreviewFragment,
    pair: Pair<String, String>
) {
    val indexOfFirst = fragment.mAdapter.data.indexOfFirst { filePreviewModel ->
        val maybeInvalidRecycleBin =
            (if (filePreviewModel.fid_org == "0") {
                filePreviewModel.fid == pair.first
            } else {
                filePreviewModel.fid_org == pair.first
            })
        maybeInvalidRecycleBin
    }
    withContext(Dispatchers.Main) {
        if (indexOfFirst != -1) {
            (fragment.mAdapter.getItem(indexOfFirst) as FilePreviewModel).remark =
                pair.second
            fragment.mAdapter.notifyItemChanged(indexOfFirst)
        }
    }
}
