/*
 * Applies a chosen size to a Material bottom sheet once its content view has been placed: the
 * sheet container's layout params get the new height, then the dialog's behavior gets the peek
 * height and the expanded state. FixedHeightBottomSheetDialog calls it from onStart, after
 * setContentView has given the content a parent.
 */
package com.soltetec.diskpanda.base

import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Sizes the sheet that holds [content] in [dialog]. [fullScreen] makes the sheet as tall as the
 * window; a [height] above 0 fixes its height in pixels; [expand] opens it fully expanded and
 * skips the half-open state on the way down.
 */
internal fun sizeBottomSheet(
    dialog: BottomSheetDialog,
    content: View?,
    expand: Boolean,
    fullScreen: Boolean,
    height: Int = 0
) {
    // The fragment's view sits directly in the sheet container of the dialog.
    val sheet = content?.parent as? View
    // When the content has no parent yet, the container is left alone and only the behavior below
    // changes.
    if (sheet != null && (fullScreen || height > 0)) {
        val params = sheet.layoutParams
        params.height = if (fullScreen) ViewGroup.LayoutParams.MATCH_PARENT else height
        sheet.layoutParams = params
    }
    val behavior = dialog.behavior
    if (height > 0) {
        behavior.peekHeight = height
    }
    // Any fixed size also expands, so height 600 alone sets both the container and the peek to 600
    // pixels and opens expanded; with no flags and height 0 nothing at all changes.
    if (expand || fullScreen || height > 0) {
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
