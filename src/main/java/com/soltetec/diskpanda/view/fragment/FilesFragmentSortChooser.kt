/*
 * Applies a sort chosen in the filter dialog. It stores the sort on the fragment, sets the arrow
 * icon and label, re-sorts the file list, saves the choice and publishes it through
 * ChangeFileSortLiveData.
 */
package com.soltetec.diskpanda.view.fragment

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.livedata.ChangeFileSortLiveData
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.helper.FileSortHelper
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.view.dialog.FileFilterDialog

internal class FilesFragmentSortChooser(private val filesFragment:FilesFragment):FileFilterDialog.ChooseSortListener {
    override fun chooseSort(sort: String, name: String, resId: Int) {
        filesFragment.currOrder = sort

        //降序,升序按钮
        var res = R.mipmap.ic_sort_up
        // This is a substring check: any sort key containing "desc" shows the down arrow, and
        // every other key keeps the up arrow.
        if (sort.contains("desc")) {
            res = R.mipmap.ic_sort_down
        }
        filesFragment.binding.ivSort.setImageResource(res)
        filesFragment.fileListFragment.changeSort(sort)
        filesFragment.binding.tvSort.setText(name)
        // In "Independent" mode the sort is saved for the current directory under currParentId.
        // Otherwise a single "file_order" preference is written, whatever the directory.
        if (SettingManager.getSortMode() == "Independent") {
            FileSortHelper.getInstance().saveFileSort(filesFragment.currParentId, sort)
        } else {
            SPStaticUtils.put("file_order", sort)
        }
        ChangeFileSortLiveData.get().value = sort
    }
}
