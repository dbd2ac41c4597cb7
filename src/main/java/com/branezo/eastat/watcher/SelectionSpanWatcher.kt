/*
 * Snaps each selection edge that falls strictly inside a span of type T to that span's nearer end.
 * onSpanChanged sees the SELECTION_START and SELECTION_END marks move and asks nearestEdge for a
 * target. It then calls Selection.setSelection, which fires onSpanChanged again. selStart and
 * selEnd hold the last handled positions, so that second callback finds them equal and does
 * nothing.
 */
package com.branezo.eastat.watcher

import android.text.NoCopySpan
import android.text.Selection
import android.text.SpanWatcher
import android.text.Spannable
import kotlin.math.abs
import kotlin.reflect.KClass

/**
 * Keeps the cursor out of spans of the given type: a selection edge that lands inside such a span
 * is moved to the nearer end of the span, so a mention is only ever selected or deleted whole.
 * It must sit on the text itself (see NoCopySpanEditableFactory) to hear selection changes.
 */
class SelectionSpanWatcher<T : Any>(private val kClass: KClass<T>) : SpanWatcher, NoCopySpan {

    /**
     * Last position handled for each edge; an event whose new position equals it is skipped.
     */
    private var selStart = 0
    private var selEnd = 0

    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {
        // Only the two selection marks are acted on; changes to any other span pass through
        // untouched.
        if (what === Selection.SELECTION_END && selEnd != nstart) {
            selEnd = nstart
            nearestEdge(text, nstart)?.let { index ->
                // The new edge is recorded first, so the callback from setSelection below finds
                // nothing left to move.
                selEnd = index
                Selection.setSelection(text, Selection.getSelectionStart(text), index)
            }
        }
        if (what === Selection.SELECTION_START && selStart != nstart) {
            selStart = nstart
            nearestEdge(text, nstart)?.let { index ->
                selStart = index
                Selection.setSelection(text, index, Selection.getSelectionEnd(text))
            }
        }
    }

    /**
     * The nearer end of a span that strictly contains the position, or null when none does.
     */
    private fun nearestEdge(text: Spannable, position: Int): Int? {
        // A position equal to a span's start or end is not inside it, so a cursor right before or
        // after a mention stays put; only the first matching span is used.
        val span = text.getSpans(position, position, kClass.java).firstOrNull {
            text.getSpanStart(it) < position && position < text.getSpanEnd(it)
        } ?: return null
        val spanStart = text.getSpanStart(span)
        val spanEnd = text.getSpanEnd(span)
        // Ties go to the end: in a span from 4 to 10, position 7 is 3 from each end and snaps to
        // 10, while position 6 snaps to 4.
        return if (abs(position - spanEnd) > abs(position - spanStart)) spanStart else spanEnd
    }

    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {}

    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {}
}
