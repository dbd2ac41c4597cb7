package com.soltetec.diskpanda.view.activity.file

import android.widget.ImageView
import android.widget.TextView

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.livedata.ChangeFileSortLiveData
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.helper.FileSortHelper
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.view.dialog.FileFilterDialog

class DirectoryThroughSortListener(private val activity: DirectoryThroughActivity) : FileFilterDialog.ChooseSortListener {
    /**
     * Updates the order, arrow icon and label, saves the order, then refreshes the list and
     * broadcasts it.
     */
    override fun chooseSort(sort: String, name: String, resId: Int) {
        activity.currOrder = sort

        // Any sort key containing "desc" gets the down arrow; every other key is treated as
        // ascending.
        val img = if (sort.contains("desc")) R.mipmap.ic_sort_down else R.mipmap.ic_sort_up
        activity.findViewById<ImageView>(R.id.ivSort).setImageResource(img)

        activity.findViewById<TextView>(R.id.tvSort).text = name
        // In "Independent" mode each directory keeps its own order, keyed by currParentId;
        // otherwise a single global "file_order" value applies to every directory.
        if (SettingManager.getSortMode() == "Independent") {
            FileSortHelper.getInstance().saveFileSort(activity.currParentId, sort)
        } else {
            SPStaticUtils.put("file_order", sort)
        }
        // After the order is stored: the refresh reads it back when its request starts.
        activity.fileListFragment.changeSort(sort)
        // Notify observers of the sort change
        ChangeFileSortLiveData.get().value = sort
    }
}
