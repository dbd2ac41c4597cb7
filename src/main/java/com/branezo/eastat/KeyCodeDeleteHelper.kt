/*
 * When the cursor sits right after a DataBindingSpan, a delete press first selects that whole
 * span, so the next delete removes it at once.
 */
package com.branezo.eastat

import android.text.Selection
import android.text.Spannable
import com.branezo.eastat.span.DataBindingSpan

object KeyCodeDeleteHelper {
    fun onDelDown(text: Spannable): Boolean {
        val start = Selection.getSelectionStart(text)
        val end = Selection.getSelectionEnd(text)
        val myImageSpans =
            text.getSpans(start, end, DataBindingSpan::class.java)

        for (span in myImageSpans) {
            val last = text.getSpanEnd(span)
            if (last == start) {
                // 光标紧跟在span之后：选中整个span
                val isEmpty = start == end
                Selection.setSelection(text, text.getSpanStart(span), text.getSpanEnd(span))
                // True only when nothing was selected before; with a range already selected it
                // yields false.
                return isEmpty
            }
        }
        return false
    }
}
