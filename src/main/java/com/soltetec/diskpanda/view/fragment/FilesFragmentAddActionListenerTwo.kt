/*
 * When the add-file dialog reports an edit action, this hides the files screen's top bar, current
 * directory name, member avatars, action row and filter area. It then switches the file list into
 * edit mode.
 */
package com.soltetec.diskpanda.view.fragment

import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.view.dialog.AddFileFragmentFragment

internal class FilesFragmentAddActionListenerTwo(private val filesFragment:FilesFragment):AddFileFragmentFragment.AddActionListener {
    override fun edit() {
        filesFragment.binding.llTop.gone()
        filesFragment.binding.tvCurrDirName.gone()
        filesFragment.binding.llMemberAvatar.gone()
        filesFragment.binding.llAction.gone()
        filesFragment.binding.flFilter.gone()
        filesFragment.fileListFragment.setEditMode(true)
    }
}
