/*
 * Supplies the spacing through itemSpace and sets each card's scale from its distance to the
 * middle.
 */
package com.soltetec.diskpanda.view.widget.carousel

import android.content.Context
import android.view.View
import kotlin.math.abs

/**
 * Carousel of cards: neighbours are [itemSpace] pixels apart (middle to middle) and shrink the
 * further they are from the middle, so the middle card stands out over the ones beside it.
 */
class CarouselLayoutManager(context: Context, private val itemSpace: Int) :
    ViewPagerLayoutManager(context) {

    override fun itemSpace(): Int = itemSpace

    override fun setItemViewProperty(view: View, distance: Float) {
        // Distance measured in cards: 1.5 cards gives 1 - 0.3 = 0.7, and from 2 cards on the 0.6
        // floor holds. A spacing of 0 or less keeps every card at full size.
        val pages = if (itemSpace > 0) abs(distance) / itemSpace else 0f
        // Full size in the middle, 80% one card away, never under 60%.
        val scale = (1f - MIN_SCALE_STEP * pages).coerceAtLeast(MIN_SCALE)
        view.scaleX = scale
        view.scaleY = scale
    }

    private companion object {
        const val MIN_SCALE_STEP = 0.2f
        const val MIN_SCALE = 0.6f
    }
}
