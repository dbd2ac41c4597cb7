/*
 * One float, offset, holds the whole scroll state; layout, scrolling and every position query work
 * out where items go from it and itemSpace(). onLayoutChildren and scrollHorizontallyBy both clamp
 * offset to the range from 0 to (count - 1) * space, then rebuild every visible child from scratch
 * through layoutItems. scrollToPosition sets the offset and asks for a layout. Smooth scrolls go
 * through RecyclerView.smoothScrollBy with getOffsetToPosition, so they come back here as a series
 * of scrollHorizontallyBy calls. When scrolling stops, onScrollStateChanged compares the item
 * nearest the middle with lastSelected, which the first layout with items fills in.
 */
package com.soltetec.diskpanda.view.widget.carousel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Horizontal layout manager that pages through items like a ViewPager. Item i is centred at
 * i * itemSpace() minus the scroll offset, measured from the middle of the list, so at rest one
 * item sits in the middle; subclasses give the spacing and restyle each item by its distance from
 * the middle (items nearer the middle are drawn on top).
 *
 * The listener hears every scroll state change, and onPageSelected when the list comes to rest on
 * a different item than before.
 */
abstract class ViewPagerLayoutManager(@Suppress("UNUSED_PARAMETER") context: Context) : RecyclerView.LayoutManager() {

    interface OnPageChangeListener {
        fun onPageSelected(position: Int)

        fun onPageScrollStateChanged(state: Int)
    }

    /** Pixels scrolled since item 0 was in the middle. */
    private var offset = 0f

    private var listener: OnPageChangeListener? = null

    /**
     * Item last reported as selected. It stays NO_POSITION until the first layout with items seeds
     * it, so the item shown at start is not reported as a page change.
     */
    private var lastSelected = RecyclerView.NO_POSITION

    /** Distance in pixels between the middles of neighbouring items. */
    protected abstract fun itemSpace(): Int

    /** Restyles [view], whose middle is [distance] pixels right (negative: left) of the list's. */
    protected abstract fun setItemViewProperty(view: View, distance: Float)

    fun setOnPageChangeListener(listener: OnPageChangeListener?) {
        this.listener = listener
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun canScrollHorizontally(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            offset = 0f
            return
        }
        // The item count can shrink between layouts, and clamping keeps the offset inside the new
        // range: offset 900 with 3 items and space 300 becomes 600, which centres the last item.
        offset = offset.coerceIn(0f, maxOffset(state.itemCount))
        layoutItems(recycler, state.itemCount)
        if (lastSelected == RecyclerView.NO_POSITION) {
            lastSelected = getCurrentPosition()
        }
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        // Without children no layout has run yet, so nothing moves; returning 0 tells RecyclerView
        // that none of dx was used.
        if (childCount == 0 || dx == 0 || state.itemCount == 0) return 0
        val target = (offset + dx).coerceIn(0f, maxOffset(state.itemCount))
        // Returning less than dx at either end tells RecyclerView that the end was reached. For
        // example, offset 590, maximum 600 and dx 30 give target 600 and 10 consumed.
        val consumed = if (target == offset + dx) dx else (target - offset).roundToInt()
        offset = target
        layoutItems(recycler, state.itemCount)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        // Out-of-range positions are ignored rather than clamped.
        if (position < 0 || position >= itemCount) return
        // Jumps without animation; the requested layout then clamps the offset and redraws.
        offset = position * itemSpace().toFloat()
        requestLayout()
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        if (position < 0 || position >= state.itemCount) return
        // RecyclerView runs the animation and feeds the distance back in steps through
        // scrollHorizontallyBy.
        recyclerView.smoothScrollBy(getOffsetToPosition(position), 0)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        listener?.onPageScrollStateChanged(state)
        // A page is reported only after motion stops, so a drag across several items reports just
        // the one it settles on.
        if (state == RecyclerView.SCROLL_STATE_IDLE && itemCount > 0) {
            val current = getCurrentPosition()
            if (current != lastSelected) {
                lastSelected = current
                listener?.onPageSelected(current)
            }
        }
    }

    /** The item nearest the middle. */
    fun getCurrentPosition(): Int {
        val space = itemSpace()
        if (itemCount == 0 || space <= 0) return 0
        // Rounds to the nearest page: offset 450 with space 300 is 1.5, which rounds to 2. The
        // clamp covers an offset that is out of range before the next layout runs.
        return (offset / space).roundToInt().coerceIn(0, itemCount - 1)
    }

    /** Pixels to scroll (negative: back) to bring [position] to the middle. */
    fun getOffsetToPosition(position: Int): Int {
        // Position 2 with space 300 and offset 450 gives 150, a forward scroll.
        return (position * itemSpace() - offset).roundToInt()
    }

    /** The item a fling forward (or backward) should come to rest on. */
    fun getFlingTargetPosition(forward: Boolean): Int {
        val space = itemSpace()
        if (itemCount == 0 || space <= 0) return 0
        val page = offset / space
        // Offset 450 with space 300 gives page 1.5, so forward picks 2 and backward picks 1. At
        // rest on an exact page, both directions return that page.
        val target = if (forward) ceil(page) else floor(page)
        return target.toInt().coerceIn(0, itemCount - 1)
    }

    /**
     * Never below zero, so a list with a single item, or none, cannot scroll.
     */
    private fun maxOffset(count: Int): Float = ((count - 1).coerceAtLeast(0) * itemSpace()).toFloat()

    private fun layoutItems(recycler: RecyclerView.Recycler, count: Int) {
        // Every pass detaches all children into scrap and re-adds only the visible ones, so reused
        // views keep their holders.
        detachAndScrapAttachedViews(recycler)
        val space = itemSpace()
        val contentWidth = width - paddingLeft - paddingRight
        val centerX = paddingLeft + contentWidth / 2f
        val centerY = paddingTop + (height - paddingTop - paddingBottom) / 2f
        // Items far from the middle are added first, so the ones nearer are drawn over them.
        val visible = (0 until count)
            .map { it to it * space - offset }
            .filter { abs(it.second) <= contentWidth + space }
            .sortedByDescending { abs(it.second) }
        // An item counts as visible when its middle lies within one content width plus one spacing
        // of the list's middle. This range is wide enough that items only partly on screen at the
        // edges are still laid out.
        for ((position, distance) in visible) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            // The item is placed distance pixels from the middle and centred in the padded height.
            // For example, centerX 540, distance -300 and width 200 give left 140.
            val left = (centerX + distance - w / 2f).roundToInt()
            val top = (centerY - h / 2f).roundToInt()
            layoutDecoratedWithMargins(view, left, top, left + w, top + h)
            // Called after layout, so subclasses restyle a view that is already in place.
            setItemViewProperty(view, distance)
        }
        // Views still in scrap were not reused in this pass. The list is copied first because
        // recycleView takes entries out of scrapList while the loop runs.
        for (holder in ArrayList(recycler.scrapList)) {
            recycler.recycleView(holder.itemView)
        }
    }
}
