/*
 * Attaching registers the helper as both the list's fling listener and a scroll listener. A fling
 * above the minimum speed becomes a smooth scroll to the layout manager's target. Any other scroll
 * that moved the list ends, once idle, with a scroll by the offset to the current position. Lists
 * with any other layout manager are left alone.
 */
package com.soltetec.diskpanda.view.widget.carousel

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Makes a list laid out by a ViewPagerLayoutManager stop with an item in the middle: after a drag
 * the list settles on the nearest item, and a fling moves on to the next item in its direction.
 */
class CenterSnapHelper : RecyclerView.OnFlingListener() {

    private var recyclerView: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Set by real movement and cleared on idle. The snap's own scroll goes idle with an offset
        // of 0, so it does not snap again.
        private var scrolled = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled) {
                scrolled = false
                snapToCenter()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dx != 0 || dy != 0) scrolled = true
        }
    }

    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        // Attaching the same list again does nothing; a different list first removes the listeners
        // from the old one.
        if (this.recyclerView === recyclerView) return
        this.recyclerView?.let {
            it.removeOnScrollListener(scrollListener)
            it.onFlingListener = null
        }
        this.recyclerView = recyclerView
        recyclerView ?: return
        recyclerView.onFlingListener = this
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        val rv = recyclerView ?: return false
        val layoutManager = rv.layoutManager as? ViewPagerLayoutManager ?: return false
        // Only horizontal speed counts. Returning false below the minimum leaves the list's own
        // fling in place.
        if (abs(velocityX) < rv.minFlingVelocity) return false
        val target = layoutManager.getFlingTargetPosition(velocityX > 0)
        // Scrolls along x only.
        rv.smoothScrollBy(layoutManager.getOffsetToPosition(target), 0)
        return true
    }

    private fun snapToCenter() {
        val rv = recyclerView ?: return
        val layoutManager = rv.layoutManager as? ViewPagerLayoutManager ?: return
        val dx = layoutManager.getOffsetToPosition(layoutManager.getCurrentPosition())
        if (dx != 0) rv.smoothScrollBy(dx, 0)
    }
}
