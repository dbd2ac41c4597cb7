/*
 * Builds each Editable as a SpannableStringBuilder of the source, with every given NoCopySpan
 * covering the whole text and inclusive at both ends, so text typed at either edge stays inside.
 */
package com.branezo.eastat

import android.text.Editable
import android.text.NoCopySpan
import android.text.SpannableStringBuilder
import android.text.Spanned

class NoCopySpanEditableFactory(vararg spans: NoCopySpan) : Editable.Factory() {

    private val spans = spans

    override fun newEditable(source: CharSequence): Editable {
        return SpannableStringBuilder.valueOf(source).apply {
            spans.forEach {
                setSpan(it, 0, source.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
    }
}
