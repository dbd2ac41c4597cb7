/*
 * Inflates CustomColorLayout, restyles its root as a padded card, then adds in code a radio group
 * for the target, a ColorPickerView and a Done button. The type field is shared state: the radio
 * group writes it, and both the picker's change callback and Done read it. Switching the radio
 * therefore affects only colours reported afterwards. The width is set in onStart, once the dialog
 * window exists.
 */
package com.soltetec.diskpanda.view.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDialogFragment
import com.jaredrummler.android.colorpicker.ColorPickerView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.databinding.CustomColorLayoutBinding

/**
 * Custom colour picker of the reader: choose what to colour (background, text, chapter title, or
 * title and text together), then pick the colour; the reader is told at once on every change, so
 * the page previews the colour, and Done closes the box.
 */
class ColorPickerDialog : AppCompatDialogFragment() {

    interface ColorPickerListener {
        /** type: 1 background, 2 text, 3 title, 4 title and text. */
        fun onColorChanged(color: Int, type: Int)
    }

    /**
     * With no listener set, colour changes are simply not reported.
     */
    private var listener: ColorPickerListener? = null

    /** What the next colour applies to; see ColorPickerListener. */
    private var type = 1

    fun setListener(listener: ColorPickerListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val root = CustomColorLayoutBinding.inflate(inflater, container, false).root as LinearLayout
        root.background = DialogUi.card(ctx)
        val pad = DialogUi.dp(ctx, 16)
        root.setPadding(pad, pad, pad, DialogUi.dp(ctx, 4))

        val picker = ColorPickerView(ctx)
        // The picker always starts at white, whatever colour the reader currently uses.
        picker.setColor(Color.WHITE)

        val types = RadioGroup(ctx).apply {
            orientation = RadioGroup.HORIZONTAL
            gravity = Gravity.CENTER
        }
        listOf("Background" to 1, "Text" to 2, "Title" to 3, "Title & text" to 4).forEach { (label, value) ->
            types.addView(RadioButton(ctx).apply {
                // Each radio button needs a real id, because RadioGroup tracks the checked button
                // and reports changes by id.
                id = View.generateViewId()
                text = label
                // The tag carries the type number that the change listener reads back.
                tag = value
                setTextColor(DialogUi.textColor())
                // The initial check mirrors type, so Background (1) starts checked.
                isChecked = value == type
            })
        }
        types.setOnCheckedChangeListener { group, checkedId ->
            type = group.findViewById<View>(checkedId)?.tag as? Int ?: 1
        }
        root.addView(types, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // The callback fires on every change while dragging, so the listener gets many calls in a
        // row.
        picker.setOnColorChangedListener { color -> listener?.onColorChanged(color, type) }
        root.addView(picker, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DialogUi.dp(ctx, 280)).apply {
            topMargin = DialogUi.dp(ctx, 8)
        })

        root.addView(DialogUi.button(ctx, "Done", DialogUi.ACCENT).apply {
            setOnClickListener {
                // Done reports the current colour again even if nothing changed. An untouched
                // picker therefore sends white with the selected type.
                listener?.onColorChanged(picker.color, type)
                dismiss()
            }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            // Sets the width to 90% of the screen width, with the height wrapping the content.
            params.width = (resources.displayMetrics.widthPixels * 0.9).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
    }
}
