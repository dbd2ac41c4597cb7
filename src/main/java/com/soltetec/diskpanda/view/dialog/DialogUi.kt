/*
 * Stateless helpers. Each colour getter checks SettingManager.isNightMode on every call, so a view
 * built after a theme switch gets the new colours while views already built keep theirs. The
 * builders stack: button is a bold 15 sp text with 12 dp padding, centred and clickable.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.soltetec.diskpanda.utils.SettingManager
import kotlin.math.roundToInt

/**
 * Colours and small view builders shared by the dialogs that lay themselves out in code, so they
 * follow the night/day theme like the rest of the app.
 */
internal object DialogUi {

    /**
     * The hex literal is too large for an Int, so it is a Long. toInt keeps its 32 bits as the
     * ARGB colour.
     */
    const val ACCENT = 0xFF0579FF.toInt()

    /**
     * For example, 12 dp at a density of 2.625 gives 31.5, which roundToInt makes 32 px.
     */
    fun dp(context: Context, value: Int): Int =
        (value * context.resources.displayMetrics.density).roundToInt()

    fun backgroundColor(): Int =
        if (SettingManager.isNightMode()) Color.parseColor("#FF1F2229") else Color.WHITE

    fun textColor(): Int =
        if (SettingManager.isNightMode()) Color.parseColor("#DEFFFFFF") else Color.parseColor("#DE000000")

    fun subTextColor(): Int =
        if (SettingManager.isNightMode()) Color.parseColor("#99FFFFFF") else Color.parseColor("#99000000")

    fun dividerColor(): Int =
        if (SettingManager.isNightMode()) Color.parseColor("#1AFFFFFF") else Color.parseColor("#1A000000")

    /** A card background; [topOnly] rounds just the top corners (for sheets at the bottom). */
    fun card(context: Context, topOnly: Boolean = false): GradientDrawable {
        val r = dp(context, 12).toFloat()
        return GradientDrawable().apply {
            setColor(backgroundColor())
            // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left in
            // that order. topOnly zeroes the last four values, which are the bottom corners.
            cornerRadii = if (topOnly) floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
            else floatArrayOf(r, r, r, r, r, r, r, r)
        }
    }

    fun text(context: Context, sizeSp: Float, color: Int, bold: Boolean = false): TextView {
        return TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            setTextColor(color)
            if (bold) typeface = Typeface.DEFAULT_BOLD
        }
    }

    /** A flat, centred text button. */
    fun button(context: Context, label: CharSequence?, color: Int): TextView {
        return text(context, 15f, color, true).apply {
            text = label
            gravity = Gravity.CENTER
            val v = dp(context, 12)
            setPadding(v, v, v, v)
            isClickable = true
            isFocusable = true
        }
    }
}
