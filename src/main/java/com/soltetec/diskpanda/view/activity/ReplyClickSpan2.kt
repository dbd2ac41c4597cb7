/*
 * Works like a fixed-colour span but holds two colour pairs, one for text and one for background.
 * The pair is chosen each time the span is drawn, according to isPressed.
 */
package com.soltetec.diskpanda.view.activity

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * The @mention in the comment replied to: text and background colours for the normal and the
 * pressed state, no underline. The state is pressed while [isPressed] is set; a tap does nothing
 * of its own, the text view hands the touch on to the row.
 */
class ReplyClickSpan2(
    private val normalTextColor: Int,
    private val pressedTextColor: Int,
    private val normalBgColor: Int,
    private val pressedBgColor: Int
) : ClickableSpan() {

    /**
     * This flag is read only when the span is drawn, so after changing it the owner must redraw
     * the text before the new colours show.
     */
    var isPressed = false

    override fun updateDrawState(ds: TextPaint) {
        ds.color = if (isPressed) pressedTextColor else normalTextColor
        // bgColor paints only behind the spanned text, so the pressed state highlights just the
        // mention.
        ds.bgColor = if (isPressed) pressedBgColor else normalBgColor
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
    }
}
