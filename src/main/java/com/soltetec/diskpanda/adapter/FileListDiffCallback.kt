/*
 * Tells DiffUtil how to match and compare FilePreviewModel rows across list updates, with a
 * separate rule for each viewType. Rows of types 1 and 3 are identified by fid, and rows of type 2
 * by path together with parent_id. Only types 1 and 2 have real content checks.
 */
package com.soltetec.diskpanda.adapter

import androidx.recyclerview.widget.DiffUtil
import com.soltetec.diskpanda.model.FilePreviewModel

class FileListDiffCallback: DiffUtil.ItemCallback<FilePreviewModel>() {
    override fun areItemsTheSame(
        oldItem: FilePreviewModel,
        newItem: FilePreviewModel
    ): Boolean {
        // Rows whose viewTypes differ, or whose type is anything other than 1 to 3, are never
        // treated as the same item, so DiffUtil removes the old row and inserts the new one.
        if (oldItem.viewType == newItem.viewType) {
            return when (newItem.viewType) {
                1,
                3 -> oldItem.fid == newItem.fid
                2 -> {
                    oldItem.path == newItem.path && oldItem.parent_id == newItem.parent_id
                }
                else -> false
            }
        }
        return false
    }

    override fun areContentsTheSame(
        oldItem: FilePreviewModel,
        newItem: FilePreviewModel
    ): Boolean {
        // Type 3 and unknown types always report changed contents, so DiffUtil rebinds them on
        // every update even after areItemsTheSame matched. Type 2 compares uploadStatus and
        // uploadingSize, so an uploading row refreshes each time its progress changes.
        return when (newItem.viewType) {
            1 -> {
                oldItem.isSelected == newItem.isSelected && oldItem.file_name == newItem.file_name
                        && oldItem.is_dir == newItem.is_dir && oldItem.add_time == newItem.add_time
                        && oldItem.file_size == newItem.file_size && oldItem.downloadStatus == newItem.downloadStatus
                        && oldItem.thumb == newItem.thumb
                        && oldItem.is_shared == newItem.is_shared
                        && oldItem.from_uid == newItem.from_uid
                        && oldItem.read_only == newItem.read_only
                        && oldItem.fid_org == newItem.fid_org
                        && oldItem.is_collect == newItem.is_collect
                        && oldItem.video_progress == newItem.video_progress
            }
            2 -> {
                oldItem.file_name == newItem.file_name
                        && oldItem.path == newItem.path
                        && oldItem.thumb == newItem.thumb
                        && oldItem.uploadStatus == newItem.uploadStatus
                        && oldItem.uploadingSize == newItem.uploadingSize
                        && oldItem.file_size == newItem.file_size
            }
            else -> false
        }
    }

}
