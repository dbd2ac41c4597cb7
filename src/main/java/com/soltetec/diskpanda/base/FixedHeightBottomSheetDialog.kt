/*
 * Remembers whichever view reaches either setContentView overload, so that each time the dialog
 * starts sizeBottomSheet can find the sheet container around it and fix its height, peek height
 * and expanded state.
 */
package com.soltetec.diskpanda.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet dialog whose sheet is [height] pixels tall and opens fully expanded.
 */
class FixedHeightBottomSheetDialog(context: Context, theme: Int, private val height: Int) :
    BottomSheetDialog(context, theme) {

    private var content: View? = null

    override fun setContentView(view: View) {
        super.setContentView(view)
        content = view
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        content = view
    }

    override fun onStart() {
        super.onStart()
        // If setContentView was never called, content is null and only the peek height and
        // expanded state are applied.
        sizeBottomSheet(this, content, expand = true, fullScreen = false, height = height)
    }
}
