/*
 * The same User object is set as a span over its text in the editor. isDirty compares the text now
 * under that span with name. spannedName builds a new coloured copy on every read, and the User is
 * not attached to that copy.
 */
package com.soltetec.diskpanda.view.widget.at

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.branezo.eastat.span.DataBindingSpan
import com.branezo.eastat.span.DirtySpan

/**
 * A mentioned user inside comment text. The object itself is the span that marks the mention, so
 * the editor can find each mention's user id when the comment is sent and delete a mention as a
 * whole; spannedName is the coloured text the mention shows (the name as given, e.g. "@alice").
 */
class User(val id: String, val name: String) : DataBindingSpan, DirtySpan {

    val spannedName: Spannable
        get() = SpannableString(name).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FF0579FF")),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

    /** A mention whose text was edited (no longer reads as the name) is no longer a mention. */
    override fun isDirty(text: Spannable): Boolean {
        val start = text.getSpanStart(this)
        val end = text.getSpanEnd(this)
        // A span not in the text has start and end -1 and counts as dirty. "@alic" left under an
        // "@alice" span is dirty too.
        return start < 0 || end < 0 || text.subSequence(start, end).toString() != name
    }
}
