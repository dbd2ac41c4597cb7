/*
 * Turns a child view into a scroll distance: the layout manager finds the child's adapter position
 * and the pixel gap between that position and the middle, and the list then scrolls smoothly by
 * that gap.
 */
package com.soltetec.diskpanda.view.widget.carousel

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolling helpers for lists laid out by a ViewPagerLayoutManager.
 */
object ScrollHelper {

    /** Smoothly brings [targetView], a child of [recyclerView], to the middle. */
    @JvmStatic
    fun smoothScrollToTargetView(recyclerView: RecyclerView, targetView: View) {
        val layoutManager = recyclerView.layoutManager as? ViewPagerLayoutManager ?: return
        val position = layoutManager.getPosition(targetView)
        if (position == RecyclerView.NO_POSITION) return
        val dx = layoutManager.getOffsetToPosition(position)
        // A zero distance means the item is already centred, so no scroll is started.
        if (dx != 0) recyclerView.smoothScrollBy(dx, 0)
    }
}
