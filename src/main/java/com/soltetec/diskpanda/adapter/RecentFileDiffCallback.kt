/*
 * Gives DiffUtil matching rules for RecentFileModel rows, where only viewType 1 can be diffed.
 * Such rows are the same item when their fid matches, and unchanged when the name, download
 * status, directory flag, thumb, path and sharing fields all match.
 */
package com.soltetec.diskpanda.adapter

import androidx.recyclerview.widget.DiffUtil
import com.soltetec.diskpanda.model.RecentFileModel

class RecentFileDiffCallback: DiffUtil.ItemCallback<RecentFileModel>() {
    override fun areItemsTheSame(
        oldItem: RecentFileModel,
        newItem: RecentFileModel
    ): Boolean {
        // Any viewType other than 1 makes both checks return false, so DiffUtil replaces those
        // rows instead of updating them in place.
        if (oldItem.viewType == newItem.viewType && newItem.viewType == 1) {
            return oldItem.fid == newItem.fid
        }
        return false
    }

    override fun areContentsTheSame(
        oldItem: RecentFileModel,
        newItem: RecentFileModel
    ): Boolean {
        return newItem.viewType == 1 &&
            oldItem.file_name == newItem.file_name &&
            oldItem.downloadStatus == newItem.downloadStatus &&
            oldItem.is_dir == newItem.is_dir && oldItem.thumb == newItem.thumb
                && oldItem.path == newItem.path
                && oldItem.is_shared == newItem.is_shared
                && oldItem.from_uid == newItem.from_uid
                && oldItem.read_only == newItem.read_only
                && oldItem.fid_org == newItem.fid_org
    }


}
