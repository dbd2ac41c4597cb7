/*
 * Builds a bottom sheet entirely in code through a Builder. setContent stores the text. create
 * assembles a title, a scroll area of fixed height and a close button, and returns the dialog for
 * the caller to show.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soltetec.diskpanda.R

/**
 * Bottom sheet showing a video's full description, scrollable when long, with a close row.
 */
class VideoDescTextDialog private constructor(context: Context) : BottomSheetDialog(context, R.style.TransparentDialog) {

    class Builder(private val context: Context) {
        /**
         * Null content leaves the description text view empty.
         */
        private var content: CharSequence? = null

        fun setContent(content: CharSequence?): Builder {
            this.content = content
            return this
        }

        fun create(): VideoDescTextDialog {
            // The dialog is created before its views so the close button's listener can capture it
            // and dismiss it.
            val dialog = VideoDescTextDialog(context)
            val pad = DialogUi.dp(context, 20)
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                background = DialogUi.card(context, topOnly = true)
                setPadding(pad, pad, pad, 0)
            }
            root.addView(DialogUi.text(context, 17f, DialogUi.textColor(), true).apply {
                text = "Description"
            })
            val scroll = ScrollView(context)
            scroll.addView(DialogUi.text(context, 14f, DialogUi.subTextColor()).apply {
                text = content
                setLineSpacing(0f, 1.3f)
                setPadding(0, DialogUi.dp(context, 12), 0, DialogUi.dp(context, 12))
            })
            // The height set here replaces the 0 passed to the constructor, so the scroll area is
            // always half the screen height, e.g. 960 pixels on a 1920-pixel screen, however short
            // the text.
            root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f).apply {
                height = (context.resources.displayMetrics.heightPixels * 0.5).toInt()
            })
            root.addView(DialogUi.button(context, "Close", DialogUi.ACCENT).apply {
                setOnClickListener { dialog.dismiss() }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            dialog.setContentView(root)
            (root.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
            return dialog
        }
    }
}
