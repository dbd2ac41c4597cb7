/*
 * Both touch hooks short-circuit on scrollable. While it is false, the pager neither takes touches
 * from its pages nor drags itself, and behaves like a plain container.
 */
package com.soltetec.diskpanda.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be switched off (the home tabs stop swiping while a list is in
 * edit mode). Pages can still be changed in code or through the tabs.
 */
class NoScrollViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var scrollable = true

    /**
     * Takes effect at the next touch event, so a drag already in progress stops being handled at
     * its next move.
     */
    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollable && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollable && super.onTouchEvent(ev)
    }
}
