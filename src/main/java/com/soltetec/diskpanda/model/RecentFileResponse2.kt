package com.soltetec.diskpanda.model

/**
 * A page of the recent files answer: each entry is a file or a group (a share or a folder) whose
 * files are in its sub_files.
 */
data class RecentFileResponse2(
    val file_list: ArrayList<FilePreviewModel>? = null
)
