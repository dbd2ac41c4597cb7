/*
 * Fills the adapter from the response's file_list, using an empty list if it is null, then runs
 * the fragment's after-load step.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.model.FileListResponse

internal fun setLocalData(
    fragment: FileListPreviewFragment,
    response: BaseResponse<FileListResponse>
) {
    val data = response.data
    fragment.mAdapter.setList(data.file_list ?: arrayListOf())
    fragment.afterLoadLocalData()
}
