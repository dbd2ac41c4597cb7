/*
 * Replaces the adapter's list with the response's file_list, or with an empty list when that is
 * null, then calls afterLoadLocalData.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.model.FileListResponse

internal suspend fun FileStaggeredPreviewFragment.setLoadedFileList(response: BaseResponse<FileListResponse>) {
    mAdapter.setList(response.data.file_list ?: arrayListOf())
    afterLoadLocalData()
}
