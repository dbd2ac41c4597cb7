/*
 * Fills the adapter with the response's file list, or with an empty list when it is null, then
 * calls afterLoadLocalData.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.model.FileListResponse

suspend fun setLoadedListAndRefresh(fragment: FileTablePreview2Fragment, response: BaseResponse<FileListResponse>) {
    fragment.mAdapter.setList(response.data.file_list ?: arrayListOf())

    fragment.afterLoadLocalData()
}
