/*
 * The class itself only sizes the window in onCreate. All content is built by Builder.create,
 * which assembles the views in code and sets them as the content view. The setters only store
 * values, so their order does not matter. The button handlers read the builder's listener fields
 * at click time, so a listener set after create still takes effect.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import com.soltetec.diskpanda.R

/**
 * Centred message box: an optional title, the message, and a confirm button with an optional
 * cancel button. Built with [Builder]; each button closes the box after running its listener.
 */
class MsgHintDialog private constructor(context: Context) : AppCompatDialog(context, R.style.DialogStyle) {

    /**
     * onCreate runs when the dialog is first shown, which is after create has set the content. The
     * window is then made 80% of the screen width, centred, with a wrapped height.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            val params = it.attributes
            params.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            it.attributes = params
        }
    }

    /**
     * The context may be null here, but create throws IllegalArgumentException if it is.
     */
    class Builder(private val context: Context?) {
        private var title: CharSequence? = null
        private var content: CharSequence? = null
        /**
         * The defaults are "OK" and "Cancel"; passing null to either text setter keeps the
         * default.
         */
        private var positiveText: CharSequence = "OK"
        private var negativeText: CharSequence = "Cancel"
        private var negativeGone = false
        private var cancelable = true
        private var actionListener: (() -> Unit)? = null
        private var negativeActionListener: (() -> Unit)? = null

        /** A blank title shows no title line. */
        fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }

        fun setContent(content: CharSequence?): Builder {
            this.content = content
            return this
        }

        fun setPositiveText(text: CharSequence?): Builder {
            if (text != null) positiveText = text
            return this
        }

        fun setNegativeText(text: CharSequence?): Builder {
            if (text != null) negativeText = text
            return this
        }

        /** Leaves only the confirm button. */
        fun setNegativeGone(): Builder {
            negativeGone = true
            return this
        }

        /** False keeps the box open on back and outside taps, so a button must be chosen. */
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /** Runs when the confirm button is tapped. */
        fun setActionListener(listener: () -> Unit): Builder {
            actionListener = listener
            return this
        }

        /** Runs when the cancel button is tapped. */
        fun setNegativeActionListener(listener: () -> Unit): Builder {
            negativeActionListener = listener
            return this
        }

        fun create(): MsgHintDialog {
            val ctx = requireNotNull(context) { "MsgHintDialog needs a context" }
            val dialog = MsgHintDialog(ctx)
            val pad = DialogUi.dp(ctx, 20)
            val root = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                background = DialogUi.card(ctx)
                setPadding(pad, pad, pad, DialogUi.dp(ctx, 8))
            }
            // A null or blank title adds no title view, so the message becomes the top line.
            if (!title.isNullOrBlank()) {
                root.addView(DialogUi.text(ctx, 17f, DialogUi.textColor(), true).apply {
                    text = title
                    gravity = Gravity.CENTER
                })
            }
            root.addView(DialogUi.text(ctx, 14f, DialogUi.subTextColor()).apply {
                // A null content shows an empty message line.
                text = content
                gravity = Gravity.CENTER
                setPadding(0, DialogUi.dp(ctx, 12), 0, DialogUi.dp(ctx, 12))
            })
            val buttons = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
            // Each button gets its own copy of these params with weight 1. Two buttons split the
            // row evenly, and the confirm button alone takes the full width.
            val weight = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            if (!negativeGone) {
                buttons.addView(DialogUi.button(ctx, negativeText, DialogUi.subTextColor()).apply {
                    setOnClickListener {
                        // The cancel listener runs first, then the box closes.
                        negativeActionListener?.invoke()
                        dialog.dismiss()
                    }
                }, LinearLayout.LayoutParams(weight))
            }
            buttons.addView(DialogUi.button(ctx, positiveText, DialogUi.ACCENT).apply {
                setOnClickListener {
                    actionListener?.invoke()
                    dialog.dismiss()
                }
            }, LinearLayout.LayoutParams(weight))
            root.addView(buttons)
            dialog.setContentView(root)
            // The same flag governs both the back key and taps outside the box.
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)
            return dialog
        }
    }
}
