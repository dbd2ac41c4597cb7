/*
 * Shows a dialog with a title and a description that cannot be dismissed by the user. Callers can
 * update the description while it is open and must dismiss it themselves.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.widget.TextView
import com.soltetec.diskpanda.R

class ProgressLoadingDialog : BaseCenterDialog {
    private val title: String?
    private val desc: String?

    constructor(context: Context, title: String?, desc: String?) : super(context) {
        this.title = title
        this.desc = desc
    }

    override fun initData() {
        // Both back-press cancelling and outside-touch cancelling are disabled, so only a
        // dismiss() call from code closes this dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvDesc).text = desc
    }

    override fun initListener() {
    }

    /**
     * Rewrites the description on the already inflated view, so it only works once the layout has
     * been set.
     */
    fun setDesc(desc: String?) {
        findViewById<TextView>(R.id.tvDesc).text = desc
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_progress_loading
    }
}
