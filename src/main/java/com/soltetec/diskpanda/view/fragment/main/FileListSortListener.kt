/*
 * Applies a sort chosen in the filter dialog to the file list fragment. It updates the arrow icon
 * and label, records the sort on the fragment, saves it, then tells each existing preview fragment
 * to reorder. The fragment's view must already exist, since requireView is used.
 */
package com.soltetec.diskpanda.view.fragment.main

import android.widget.ImageView
import android.widget.TextView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.helper.FileSortHelper
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.view.dialog.FileFilterDialog

class FileListSortListener(private val fileListFragment: FileListFragment) : FileFilterDialog.ChooseSortListener {
    override fun chooseSort(sort: String, name: String, resId: Int) {
        // Any sort string containing "desc" gets the down arrow, and all others get the up arrow.
        val resource = if (sort.contains("desc")) {
            R.mipmap.ic_sort_down
        } else {
            R.mipmap.ic_sort_up
        }
        fileListFragment.requireView().findViewById<ImageView>(R.id.ivSort).setImageResource(resource)
        fileListFragment.lastSort = sort
        fileListFragment.requireView().findViewById<TextView>(R.id.tvSort).text = name
        // In "Independent" mode the sort is stored per folder by parentId; otherwise one global
        // "file_order" preference is overwritten. It is
        // stored first: the refreshes read it back when their requests start.
        if (SettingManager.getSortMode() == "Independent") {
            FileSortHelper.getInstance().saveFileSort(fileListFragment.parentId, sort)
        } else {
            SPStaticUtils.put("file_order", fileListFragment.lastSort)
        }
        // Each preview fragment is nullable, and only the ones currently created receive the new
        // order.
        fileListFragment.fileListPreviewFragment?.changeOrder(fileListFragment.lastSort)
        fileListFragment.fileTablePreviewFragment?.changeOrder(fileListFragment.lastSort)
        fileListFragment.fileThumbNoFileNamePreviewFragment?.changeOrder(fileListFragment.lastSort)
        fileListFragment.fileStaggeredPreviewFragment?.changeOrder(fileListFragment.lastSort)
    }

}
