/*
 * Span contract: given its text, it reports whether it counts as dirty.
 */
package com.branezo.eastat.span

import android.text.Spannable

interface DirtySpan {
    fun isDirty(text: Spannable): Boolean
}
