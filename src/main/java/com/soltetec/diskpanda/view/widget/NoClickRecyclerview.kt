/*
 * Because intercept returns true, the rows never get a touch, and the list cannot scroll by touch
 * either. Because onTouchEvent returns false from ACTION_DOWN on, the gesture goes back to the
 * parent.
 */
package com.soltetec.diskpanda.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * List that only displays: it takes every touch away from its items and does not handle it, so
 * the touch reaches the parent (a row of avatars inside a clickable bar, for example).
 */
class NoClickRecyclerview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * True even for ACTION_DOWN, so children never see the start of a gesture.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent?): Boolean = false
}
