/*
 * Handles the edit action from the add-file dialog: it hides the directory screen's top bar,
 * directory name, member avatars, action row and filter, then puts the file list into edit mode.
 */
package com.soltetec.diskpanda.view.activity.file

import android.widget.FrameLayout
import android.widget.LinearLayout

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.view.dialog.AddFileFragmentFragment

import skin.support.widget.SkinCompatTextView

class EditModeAddActionListener(private val activity: DirectoryThroughActivity) : AddFileFragmentFragment.AddActionListener {
    override fun edit() {
        activity.findViewById<LinearLayout>(R.id.llTop).gone()
        activity.findViewById<SkinCompatTextView>(R.id.tvCurrDirName).gone()
        activity.findViewById<LinearLayout>(R.id.llMemberAvatar).gone()
        activity.findViewById<LinearLayout>(R.id.llAction).gone()
        activity.findViewById<FrameLayout>(R.id.flFilter).gone()
        // Only the list fragment is told; the hidden views are not shown again here.
        activity.fileListFragment.setEditMode(true)
    }
}
