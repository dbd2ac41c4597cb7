/*
 * Keeps one SpannableStringBuilder and the start index of the part appended last. Every append
 * call moves that index to the old end, and every set call attaches a span from it to the current
 * end, so styles stack on that part only. All spans use SPAN_EXCLUSIVE_EXCLUSIVE, so later appends
 * at the end never grow an earlier style. create() is the last step: it makes click spans work and
 * puts the builder in the view. The three private span classes draw a blank gap, a shadow and a
 * typeface.
 */
package com.soltetec.diskpanda.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.MetricAffectingSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.text.style.UpdateAppearance
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.soltetec.diskpanda.utils.tool.Utils

/**
 * Builds styled text for a TextView: `SpanUtils.with(tv).append("a").setBold().append("b")
 * .create()`. Each set* call styles the part appended last; create() puts the text in the view.
 */
class SpanUtils private constructor(private val textView: TextView?) {

    companion object {
        const val ALIGN_BOTTOM = DynamicDrawableSpan.ALIGN_BOTTOM
        const val ALIGN_BASELINE = DynamicDrawableSpan.ALIGN_BASELINE
        /**
         * The range check in appendImage needs the three values to be consecutive: BOTTOM is 0,
         * BASELINE is 1 and center is 2.
         */
        const val ALIGN_CENTER = 2

        @JvmStatic
        fun with(textView: TextView?): SpanUtils = SpanUtils(textView)
    }

    private val builder = SpannableStringBuilder()
    /**
     * Example: append("ab") then append("cd") leaves lastStart at 2, so setBold() bolds only "cd"
     * (2..4). setBold().setItalic() puts both spans on that same range.
     */
    private var lastStart = 0
    private var hasClickSpan = false

    /**
     * Falls back to the application context when no view was given; it is used for the image, sp
     * size and color lookups.
     */
    private val context
        get() = textView?.context ?: Utils.getApp()

    fun append(text: CharSequence?): SpanUtils {
        lastStart = builder.length
        // Null adds nothing, so length equals lastStart and the set calls that follow add no span.
        builder.append(text ?: "")
        return this
    }

    /** An empty gap of size pixels. */
    fun appendSpace(size: Int): SpanUtils {
        lastStart = builder.length
        // One space carries the SpaceSpan, which reports size as its width and draws nothing.
        builder.append(" ")
        builder.setSpan(SpaceSpan(size), lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /** A drawable resource inline, aligned with ALIGN_BOTTOM, ALIGN_BASELINE or ALIGN_CENTER. */
    fun appendImage(resId: Int, align: Int = ALIGN_BOTTOM): SpanUtils {
        lastStart = builder.length
        builder.append(" ")
        // Example: align 5 is outside 0..2 and becomes ALIGN_BOTTOM.
        val verticalAlignment = if (align in ALIGN_BOTTOM..ALIGN_CENTER) align else ALIGN_BOTTOM
        builder.setSpan(ImageSpan(context, resId, verticalAlignment), lastStart, builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    private fun span(what: Any): SpanUtils {
        // Skips empty parts, such as a set call before any append or after append(null).
        if (builder.length > lastStart) {
            builder.setSpan(what, lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return this
    }

    /** The text size in pixels, or in sp when isSp. */
    fun setFontSize(size: Int, isSp: Boolean = false): SpanUtils {
        // applyDimension scales sp by the display's font scaling, and toInt truncates. For
        // example, 14 sp at a factor of 2.625 gives 36.75, so 36 pixels.
        val pixels = if (isSp) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size.toFloat(), context.resources.displayMetrics).toInt()
        } else {
            size
        }
        return span(AbsoluteSizeSpan(pixels))
    }

    /** A color value (not a resource id). */
    fun setForegroundColor(color: Int): SpanUtils = span(ForegroundColorSpan(color))

    fun setBold(): SpanUtils = span(StyleSpan(Typeface.BOLD))

    fun setItalic(): SpanUtils = span(StyleSpan(Typeface.ITALIC))

    fun setUnderline(): SpanUtils = span(UnderlineSpan())

    fun setTypeface(typeface: Typeface): SpanUtils = span(TypefaceSpanCompat(typeface))

    fun setShadow(radius: Float, dx: Float, dy: Float, shadowColor: Int): SpanUtils {
        return span(ShadowSpan(radius, dx, dy, shadowColor))
    }

    fun setClickSpan(clickSpan: ClickableSpan): SpanUtils {
        hasClickSpan = true
        return span(clickSpan)
    }

    /** Appends text of size sp in the color of a color resource. */
    fun addText(text: String?, size: Int, color: Int): SpanUtils {
        return append(text).setFontSize(size, true).setForegroundColor(ContextCompat.getColor(context, color))
    }

    /** Same as addText(text, size, color). */
    fun addText(text: CharSequence?, fontSizeSp: Int, colorRes: Int): SpanUtils {
        return append(text).setFontSize(fontSizeSp, true).setForegroundColor(ContextCompat.getColor(context, colorRes))
    }

    /** Appends text of size sp in a color value. */
    fun addTextWithColor(text: String?, fontSizeSp: Int, colorInt: Int): SpanUtils {
        return append(text).setFontSize(fontSizeSp, true).setForegroundColor(colorInt)
    }

    /** Puts the text in the view (click spans become clickable) and returns it. */
    fun create(): SpannableStringBuilder {
        textView?.let { view ->
            if (hasClickSpan) {
                // Without LinkMovementMethod a ClickableSpan gets no touches. The transparent
                // highlight hides the colored background a pressed link would otherwise show.
                view.movementMethod = LinkMovementMethod.getInstance()
                view.highlightColor = Color.TRANSPARENT
            }
            view.text = builder
        }
        return builder
    }

    /**
     * The covered space is measured at width and drawn by the empty draw, so only blank room
     * shows.
     */
    private class SpaceSpan(private val width: Int) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return width
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int,
                          y: Int, bottom: Int, paint: Paint) {
        }
    }

    private class ShadowSpan(
        private val radius: Float,
        private val dx: Float,
        private val dy: Float,
        private val color: Int
    ) : CharacterStyle(), UpdateAppearance {
        /**
         * Runs for every draw of the covered text; UpdateAppearance marks the span as changing
         * appearance only, not size.
         */
        override fun updateDrawState(tp: TextPaint) {
            tp.setShadowLayer(radius, dx, dy, color)
        }
    }

    private class TypefaceSpanCompat(private val typeface: Typeface) : MetricAffectingSpan() {
        /**
         * Setting the typeface in both draw and measure state keeps measured widths matching the
         * drawn glyphs.
         */
        override fun updateDrawState(tp: TextPaint) {
            tp.typeface = typeface
        }

        override fun updateMeasureState(textPaint: TextPaint) {
            textPaint.typeface = typeface
        }
    }
}
