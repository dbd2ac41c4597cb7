/*
 * Builds a centered text-input dialog with a title, an edit field and confirm and cancel buttons.
 * The Builder collects settings through chained setters. create() inflates the layout, applies
 * those settings to the field and wires both buttons, and onCreate sizes the window when the
 * dialog is shown. On confirm, the entered text reaches the edit listener either directly or only
 * after the check listener accepts it, and the keyboard is hidden before dismissing.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.lxj.xpopup.util.KeyboardUtils
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.listener.DialogAction

class EditInputDialog(context: Context) : AppCompatDialog(context,R.style.DialogStyle){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window ?: return
        val layoutParams = window.attributes
        val dm = context.resources.displayMetrics
        // Window width is 80% of the screen width, so a 1080-pixel-wide display gives 864; height
        // wraps the content.
        layoutParams.width = 0.8.times(dm.widthPixels).toInt()
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
    }

    /**
     * Each setter returns the same Builder so calls can chain, and anything not set keeps the
     * default below. create() reads these values once, so setter calls made afterwards do not
     * change a dialog that already exists.
     */
    class Builder(private val context: Context){
        private var title: String = "Note"
        private var initContent: String = ""
        /**
         * When true, which is the default, confirm skips the check listener entirely.
         */
        private var hideDialogConfirm = true
        private var maxLength = 999999
        private var inputType: Int = InputType.TYPE_CLASS_TEXT
        private var listener: DialogAction.EditActionListener? = null
        private var checkListener: DialogAction.CheckInputListener? = null
        private var initSelectIndex = 0
        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * An initIndex of 0 or less puts the cursor at the end of the content instead.
         */
        fun setInitContent(initContent: String?,initIndex:Int): Builder {
            this.initSelectIndex = initIndex
            this.initContent = initContent ?: ""
            return this
        }
        fun setInitContent(initContent: String?): Builder {
            this.initContent = initContent ?: ""
            return this
        }

        fun setHideDialogConfirm(hideDialogConfirm: Boolean): Builder {
            this.hideDialogConfirm = hideDialogConfirm
            return this
        }

        fun setCheckListener(checkListener: DialogAction.CheckInputListener):Builder {
            this.checkListener = checkListener
            return this
        }

        fun setMaxLength(length:Int): Builder {
            this.maxLength = length
            return this
        }
        fun setInputType(inputType: Int): Builder {
            this.inputType = inputType
            return this
        }

        fun setListener(listener: DialogAction.EditActionListener): Builder {
            this.listener = listener
            return this
        }


        fun create(): EditInputDialog {
            val dialog = EditInputDialog(context)
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_center_input, null)
            dialog.setContentView(contentView)
            dialog.setCanceledOnTouchOutside(false)
            contentView.findViewById<TextView>(com.topspeed.febbox.R.id.tvTitle).text = title
            val tvConfirm = contentView.findViewById<TextView>(R.id.tvConfirm)
            val etOldPassword = contentView.findViewById<EditText>(com.topspeed.febbox.R.id.etContent)
            etOldPassword.inputType = inputType
            // The 500 ms delay lets the dialog appear before focus and the soft keyboard are
            // requested.
            etOldPassword.postDelayed({
                etOldPassword.requestFocus()
                KeyboardUtils.showSoftInput(etOldPassword)
            },500)
            // Replaces any filters set in the layout, so typed or pasted text is cut to maxLength
            // characters.
            etOldPassword.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            // Blank initial content, meaning the empty default or whitespace only, leaves the
            // field empty and the cursor untouched.
            if(initContent.isNotBlank()){
                etOldPassword.setText(initContent)
                if(initSelectIndex > 0){
                    etOldPassword.setSelection(initSelectIndex)
                }else {
                    etOldPassword.setSelection(initContent.length)
                }

            }
            tvConfirm.setOnClickListener {
                val confirm = etOldPassword.text.toString()
                if (hideDialogConfirm) {
                    listener?.onClick(confirm)
                    KeyboardUtils.hideSoftInput(etOldPassword)
                    dialog.dismiss()
                } else{
                    // With no check listener set, this comparison is false, so confirm does
                    // nothing and the dialog stays open.
                    if(checkListener?.checkInput(confirm) == true){
                        listener?.onClick(confirm)
                        KeyboardUtils.hideSoftInput(etOldPassword)
                        dialog.dismiss()
                    }
                }
            }
            // Cancel hides the keyboard and dismisses without calling either listener.
            contentView.findViewById<TextView>(com.topspeed.febbox.R.id.tvCancel).setOnClickListener {
                KeyboardUtils.hideSoftInput(etOldPassword)
                dialog.dismiss()
            }
            return dialog
        }
    }

}
