/*
 * setPercentage clamps and stores the value, then asks for a redraw. onDraw rebuilds a square
 * inside the padding on each draw and paints the track first, then the blue arc. Both paints share
 * one stroke width.
 */
package com.soltetec.diskpanda.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.soltetec.diskpanda.utils.SettingManager

/**
 * Ring that fills clockwise from the top by a percentage (0 to 100), over a faint full ring.
 */
class CirclePercentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 8 dp converted to pixels: 24 px at density 3.
     */
    private val strokeWidth = 8 * resources.displayMetrics.density

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CirclePercentView.strokeWidth
        // Night mode is read only once, when the view is built; this paint never updates
        // afterwards.
        color = if (SettingManager.isNightMode()) Color.parseColor("#1AFFFFFF") else Color.parseColor("#1A000000")
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CirclePercentView.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#0579FF")
    }

    private val bounds = RectF()

    private var percentage = 0f

    /** Values outside 0..100 (or not a number) are clamped, so a bad quota draws empty or full. */
    fun setPercentage(percentage: Float) {
        this.percentage = if (percentage.isNaN()) 0f else percentage.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A stroke is centred on its path, so the rect is pulled in by half the stroke to keep the
        // ring inside the padding.
        val half = strokeWidth / 2
        bounds.set(
            paddingLeft + half,
            paddingTop + half,
            width - paddingRight - half,
            height - paddingBottom - half
        )
        // Centres a square on the shorter side: a 300x200 rect is inset 50 on the left and right,
        // giving 200x200.
        val size = minOf(bounds.width(), bounds.height())
        bounds.inset((bounds.width() - size) / 2, (bounds.height() - size) / 2)
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint)
        if (percentage > 0f) {
            // -90 degrees is the top and the sweep runs clockwise; 25 percent gives a 90 degree
            // sweep.
            canvas.drawArc(bounds, -90f, 360f * percentage / 100f, false, progressPaint)
        }
    }
}
