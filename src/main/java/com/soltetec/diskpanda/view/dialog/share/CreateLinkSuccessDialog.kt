/*
 * Shows a bottom dialog confirming that a link was made. Tapping OK runs the caller's click
 * listener and then dismisses. initData turns off cancelling by the back button and by touches
 * outside, so the user closes it with OK.
 */
package com.soltetec.diskpanda.view.dialog.share

import android.content.Context
import android.view.View
import android.widget.TextView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.view.dialog.BaseBottomDialog

class CreateLinkSuccessDialog(
    context: Context,
    private val listener: View.OnClickListener
) : BaseBottomDialog(context) {

    override fun initLayoutId(): Int {
        return R.layout.dialog_create_link_success
    }

    override fun initView() {
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvOk)?.setOnClickListener {
            listener.onClick(it)
            dismiss()
        }
    }

    override fun initData() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
