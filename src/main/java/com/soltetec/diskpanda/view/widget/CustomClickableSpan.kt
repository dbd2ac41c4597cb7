/*
 * updateDrawState runs each time the span's text is drawn, so this colour and bold setting replace
 * the link colour that ClickableSpan would otherwise apply.
 */
package com.soltetec.diskpanda.view.widget

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * Clickable text drawn in [colorInt] (a color value), optionally bold, without the default link
 * underline. Subclasses give onClick.
 */
abstract class CustomClickableSpan(
    private val colorInt: Int,
    private val bold: Boolean
) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.color = colorInt
        ds.isUnderlineText = false
        ds.isFakeBoldText = bold
    }
}
