/*
 * Takes over touches only when span clicks are on and the text is spanned. A down on a
 * ClickableSpan is claimed and remembered in pressedSpan; a move off that span drops it; an up
 * fires onClick only if it lands on the same span. Every other touch falls through to TextView,
 * unless needForceEventToParent makes onTouchEvent return false so that the parent handles it.
 * spanAt turns touch coordinates into a text offset through the view's Layout.
 */
package com.soltetec.diskpanda.view.widget.textview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view whose clickable spans (a mentioned user, a link) react to taps while a tap anywhere
 * else is left to the view itself, or, with setNeedForceEventToParent(true), to its parent (the
 * list row the text sits in).
 */
class QMUISpanTouchFixTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var spanClickEnabled = false
    private var needForceEventToParent = false
    private var pressedSpan: ClickableSpan? = null

    /** Turns on span taps. */
    fun setMovementMethodDefault() {
        spanClickEnabled = true
        highlightColor = Color.TRANSPARENT
    }

    /** True hands every touch that is not on a span to the parent. */
    fun setNeedForceEventToParent(need: Boolean) {
        needForceEventToParent = need
        // Without the focus and click flags the view stops keeping touches for itself, so they
        // reach the parent.
        isFocusable = !need
        isClickable = !need
        isLongClickable = !need
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (spanClickEnabled && text is Spanned) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    pressedSpan = spanAt(event)
                    // Claiming the down is what brings this gesture's moves and its up back to
                    // this view.
                    if (pressedSpan != null) return true
                }
                MotionEvent.ACTION_MOVE -> {
                    if (pressedSpan != null) {
                        // Sliding off the span cancels the tap, but the gesture stays consumed
                        // until it ends.
                        if (spanAt(event) !== pressedSpan) pressedSpan = null
                        return true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val span = pressedSpan
                    pressedSpan = null
                    if (span != null) {
                        // The identity check fires only the very span that was pressed, not
                        // another span that the finger was released over.
                        if (spanAt(event) === span) span.onClick(this)
                        return true
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    if (pressedSpan != null) {
                        pressedSpan = null
                        return true
                    }
                }
            }
        }
        // Returning false leaves the event unhandled, so the parent's onTouchEvent receives it.
        if (needForceEventToParent) return false
        return super.onTouchEvent(event)
    }

    private fun spanAt(event: MotionEvent): ClickableSpan? {
        val layout = layout ?: return null
        val spanned = text as? Spanned ?: return null
        // Moves from view coordinates to layout coordinates by removing padding and adding scroll.
        val x = event.x.toInt() - totalPaddingLeft + scrollX
        val y = event.y.toInt() - totalPaddingTop + scrollY
        val line = layout.getLineForVertical(y)
        // getOffsetForHorizontal snaps to the nearest character even past the end of a line. This
        // check rejects a tap in the blank space after a short line instead of letting it hit a
        // span at the line's end.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        return spanned.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
    }
}
