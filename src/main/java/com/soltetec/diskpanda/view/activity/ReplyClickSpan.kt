/*
 * A ClickableSpan whose drawing is overridden so the text keeps one fixed colour and loses its
 * underline, while onClick is left empty.
 */
package com.soltetec.diskpanda.view.activity

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * The @mention in a reply: drawn in [textColor] without an underline. A tap on it does nothing of
 * its own; the text view hands the touch on to the row (setNeedForceEventToParent).
 */
class ReplyClickSpan(private val textColor: Int) : ClickableSpan() {

    /**
     * This replaces the link colour and underline that the base span would otherwise apply.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = textColor
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
    }
}
