/*
 * Builds its view tree in code and keeps the EditText in a field. onResume then focuses it and
 * opens the keyboard, and onDestroyView hides the keyboard and drops the reference. The hint
 * arrives through the arguments and serves as the title, the field hint and the empty-entry toast.
 * show(context, manager) records a context for the keyboard; otherwise the fragment's own context
 * is used.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.utils.tool.ToastUtils

/**
 * Centred box asking for one line of text (e.g. a new folder's name). Confirm hands the trimmed
 * text to the confirm listener and closes; an empty entry is refused with a hint.
 */
class InputDialog : AppCompatDialogFragment() {

    companion object {
        fun newInstance(hint: String?): InputDialog {
            // The hint is stored in the arguments, which a fragment keeps across recreation.
            return InputDialog().apply { arguments = bundleOf("hint" to hint) }
        }
    }

    private var confirmListener: ((String) -> Unit)? = null
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime.
     */
    private var editText: EditText? = null

    fun setConfirmListener(listener: (String) -> Unit) {
        confirmListener = listener
    }

    /** Shows the box; the keyboard opens for the entry once the box is on screen. */
    fun show(context: Context, fragmentManager: FragmentManager) {
        keyboardContext = context
        // The tag is the class's simple name.
        show(fragmentManager, InputDialog::class.java.simpleName)
    }

    /**
     * onResume prefers this context over the fragment's own.
     */
    private var keyboardContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val hint = arguments?.getString("hint")
        val pad = DialogUi.dp(ctx, 20)
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            background = DialogUi.card(ctx)
            setPadding(pad, pad, pad, DialogUi.dp(ctx, 8))
        }
        root.addView(DialogUi.text(ctx, 17f, DialogUi.textColor(), true).apply {
            text = hint
            gravity = Gravity.CENTER
        })
        val input = EditText(ctx).apply {
            this.hint = hint
            // Single-line mode keeps the entry to one line.
            setSingleLine()
            setTextColor(DialogUi.textColor())
            setHintTextColor(DialogUi.subTextColor())
        }
        editText = input
        root.addView(input, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DialogUi.dp(ctx, 12)
        })
        val buttons = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
        buttons.addView(DialogUi.button(ctx, "Cancel", DialogUi.subTextColor()).apply {
            setOnClickListener { dismiss() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(DialogUi.button(ctx, "Confirm", DialogUi.ACCENT).apply {
            setOnClickListener {
                // The text is trimmed, so "  Docs " becomes "Docs". Spaces alone leave it empty;
                // that is refused with the hint (or "Please enter" when there is no hint) as a
                // toast, and the box stays open.
                val content = input.text.toString().trim()
                if (content.isEmpty()) {
                    ToastUtils.showShort(hint ?: "Please enter")
                    return@setOnClickListener
                }
                // The listener runs before the box closes.
                confirmListener?.invoke(content)
                dismiss()
            }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        return root
    }

    override fun onResume() {
        super.onResume()
        val ctx = keyboardContext ?: context ?: return
        // Waits 200 ms after resume before focusing and asking for the keyboard. showKeyboard
        // returns if the field has been cleared by then.
        editText?.postDelayed({ showKeyboard(ctx) }, 200)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            // Sets the width to 80% of the screen width, with the height wrapping the content.
            params.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
    }

    override fun onDestroyView() {
        editText?.let {
            // The keyboard is hidden while the field is still known, just before the reference is
            // dropped.
            val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(it.windowToken, 0)
        }
        editText = null
        super.onDestroyView()
    }

    private fun showKeyboard(context: Context) {
        val input = editText ?: return
        input.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // SHOW_IMPLICIT is a request that the system may decline.
        imm?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }
}
