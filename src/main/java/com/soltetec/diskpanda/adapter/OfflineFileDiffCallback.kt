/*
 * Matches DownloadFile rows for DiffUtil by the string formed from localPath followed by fileName.
 * Contents count as unchanged only when the name, thumb, selection, existence flag and on-disk
 * length all agree.
 */
package com.soltetec.diskpanda.adapter

import androidx.recyclerview.widget.DiffUtil
import com.soltetec.diskpanda.model.download.DownloadFile
import java.io.File

class OfflineFileDiffCallback: DiffUtil.ItemCallback<DownloadFile>() {
    override fun areItemsTheSame(
        oldItem: DownloadFile,
        newItem: DownloadFile
    ): Boolean {
        return oldItem.localPath + oldItem.fileName == newItem.localPath + newItem.fileName
    }

    override fun areContentsTheSame(
        oldItem: DownloadFile,
        newItem: DownloadFile
    ): Boolean {
        // File.length() reads the filesystem on every comparison and returns 0 for a file that
        // does not exist.
        return oldItem.fileName == newItem.fileName && oldItem.thumb == newItem.thumb
                && oldItem.isSelect == newItem.isSelect && oldItem.isExist == newItem.isExist
                && File(oldItem.localPath, oldItem.fileName).length() == File(newItem.localPath, newItem.fileName).length()
    }

}
