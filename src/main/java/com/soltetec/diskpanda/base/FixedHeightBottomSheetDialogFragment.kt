/*
 * A base bottom-sheet fragment: subclasses name a layout in bindLayout and may give a height in
 * dialogHeight. onCreate applies the transparent dialog style before the dialog is made.
 * onCreateDialog then returns a plain BottomSheetDialog when the height is 0, or a
 * FixedHeightBottomSheetDialog built with that height otherwise.
 */
package com.soltetec.diskpanda.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.soltetec.diskpanda.R

abstract class FixedHeightBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(bindLayout(), container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // dialogHeight is called twice here, so an override should return the same value on each
        // call.
        if (dialogHeight() == 0) {
            return BottomSheetDialog(context!!, theme)
        }
        return FixedHeightBottomSheetDialog(context!!, theme, dialogHeight())
    }


    protected abstract fun bindLayout(): Int

    protected open fun dialogHeight() = 0 //默认为wrap_content
}
