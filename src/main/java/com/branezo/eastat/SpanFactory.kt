/*
 * Wraps a piece of text in a Spannable and lays any number of span objects over its full length,
 * one setSpan call per span, with none of them spreading into text added at either end.
 */
package com.branezo.eastat

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned

object SpanFactory {
    /**
     * Wraps the text in a Spannable with every given span over the whole of it, exclusive at both
     * ends, so text typed right before or after the mention does not join it.
     */
    fun newSpannable(source: CharSequence, vararg spans: Any): Spannable {
        return SpannableString.valueOf(source).apply {
            spans.forEach {
                setSpan(it, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
