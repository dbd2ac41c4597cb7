/*
 * A ClickableSpan whose look depends on the mutable isPressed flag. updateDrawState reads the flag
 * only when the text is drawn, so whoever toggles it must also trigger a redraw.
 */
package com.soltetec.diskpanda.view.dialog

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * The @mention in a review's text: text and background colours for the normal and the pressed
 * state, no underline. A tap does nothing of its own.
 */
class CommentClickSpan(
    private val normalTextColor: Int,
    private val pressedTextColor: Int,
    private val normalBgColor: Int,
    private val pressedBgColor: Int
) : ClickableSpan() {

    /**
     * Setting this does not redraw the text by itself.
     */
    var isPressed = false

    override fun updateDrawState(ds: TextPaint) {
        ds.color = if (isPressed) pressedTextColor else normalTextColor
        ds.bgColor = if (isPressed) pressedBgColor else normalBgColor
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
    }
}
