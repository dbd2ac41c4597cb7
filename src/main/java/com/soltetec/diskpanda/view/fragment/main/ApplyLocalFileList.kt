/*
 * Loads a file-list response into the fragment's adapter, then runs the fragment's post-load step.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.model.FileListResponse

internal class ApplyLocalFileList(
    private val fragment: FileTablePreviewFragment,
    private val response: BaseResponse<FileListResponse>
) {
    suspend operator fun invoke() {
        // A null file_list is replaced by an empty list before setList.
        fragment.mAdapter.setList(response.data.file_list ?: ArrayList())
        fragment.afterLoadLocalData()
    }
}
