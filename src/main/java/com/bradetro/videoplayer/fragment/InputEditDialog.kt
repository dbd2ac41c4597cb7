/*
 * Shows a centered dialog with an optional title, a prefilled text field and cancel and confirm
 * buttons, and hands non-blank text to an OnEditListener. onCreate does all the setup: it sizes
 * the window, fills the views, brings up the keyboard after a short delay, and wires both buttons.
 * Each button hides the keyboard through hideSoftInput before it dismisses the dialog.
 */
package com.bradetro.videoplayer.fragment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.bradetro.videoplayer.R

class InputEditDialog(
    context: Context,
    val title: String = "",
    val content: String = "",
    val confirmListener: OnEditListener
) :
    AppCompatDialog(context, R.style.DialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input_edittext)
        // Without a window, setup stops here, so the views are never filled and the buttons get no
        // listeners.
        val window = this.window ?: return
        val params = window.attributes

        window.setBackgroundDrawableResource(android.R.color.transparent)
        val displayMetrics = context.resources.displayMetrics
        // The dialog takes 80% of the screen width; a 1080 px wide screen gives 864 px.
        params.width = (displayMetrics.widthPixels * 0.8).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params

        val tvTitle: TextView = findViewById(R.id.tvTitle)!!
        val etContent: EditText = findViewById(R.id.etContent)!!
        val tvCancel: TextView = findViewById(R.id.tvCancel)!!
        val tvConfirm: TextView = findViewById(R.id.tvConfirm)!!
        // A blank title, including the default empty one, removes the title view rather than
        // showing an empty line.
        if (title.isBlank()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.text=title
        }
        etContent.setText(content)
        // Puts the cursor after the prefilled text so typing continues it.
        etContent.setSelection(content.length)
        // Show the keyboard once the dialog has had time to appear
        etContent.postDelayed({
            etContent.requestFocus()
            val inputMethodManager = etContent.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(etContent, InputMethodManager.SHOW_FORCED)
        }, 300)

        tvConfirm.setOnClickListener {
            val inputStr = etContent.text.toString()
            // Blank or whitespace-only input is ignored; the dialog stays open and the listener is
            // not called.
            if (!inputStr.isBlank()) {
                confirmListener.onConfirm(inputStr)
                // The keyboard is hidden before dismiss, while the field is still attached and has
                // a window token.
                hideSoftInput(etContent)
                dismiss()
            }
        }
        tvCancel.setOnClickListener {
            hideSoftInput(etContent)
            dismiss()
        }
    }


    private fun hideSoftInput(view: View) {
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)

    }

    interface OnEditListener {
        fun onConfirm(str: String)
    }
}
