/*
 * Builds a progress dialog in code that the user cannot close. The init block lays out a title, a
 * horizontal bar and a count label inside a card. onCreate then widens the window to 80% of the
 * screen width. Afterwards updateProgress is called for each finished part, and it moves the bar
 * and the label together.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.soltetec.diskpanda.R

/**
 * Progress box shown while subtitles are translated part by part: a bar and "done / total". It
 * cannot be dismissed by the user; the translating screen closes it when the work ends.
 */
class TranslateProgressDialog(context: Context, max: Int) : AppCompatDialog(context, R.style.DialogStyle) {

    private val progressBar: ProgressBar
    private val tvProgress: TextView

    init {
        val pad = DialogUi.dp(context, 20)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = DialogUi.card(context)
            setPadding(pad, pad, pad, pad)
        }
        root.addView(DialogUi.text(context, 16f, DialogUi.textColor(), true).apply {
            text = "Translating subtitles"
            gravity = Gravity.CENTER
        })
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            // The bar's max is kept at least 1, so a total of 0 still gives a usable bar, while
            // the label shows the raw value, e.g. "0 / 0".
            this.max = max.coerceAtLeast(1)
            progress = 0
        }
        root.addView(progressBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DialogUi.dp(context, 16)
        })
        tvProgress = DialogUi.text(context, 13f, DialogUi.subTextColor()).apply {
            gravity = Gravity.CENTER
            text = "0 / $max"
        }
        root.addView(tvProgress, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DialogUi.dp(context, 8)
        })
        setContentView(root)
        // Both the back key and touches outside are ignored, so only code can close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            val params = it.attributes
            // The width is set after super.onCreate, once the window exists; on a 1080-pixel-wide
            // screen this gives 864 pixels.
            params.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
    }

    /** Shows [progress] parts of [max] done. */
    fun updateProgress(progress: Int, max: Int) {
        // max is set before progress so the clamp below uses the new bound; updateProgress(7, 5)
        // fills the bar at 5 but the label reads "7 / 5".
        progressBar.max = max.coerceAtLeast(1)
        progressBar.progress = progress.coerceIn(0, progressBar.max)
        tvProgress.text = "$progress / $max"
    }
}
