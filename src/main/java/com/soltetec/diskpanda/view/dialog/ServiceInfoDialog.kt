/*
 * Shows a title and HTML-formatted content with tappable links in a bottom dialog, closed by a
 * Done button.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.soltetec.diskpanda.R

class ServiceInfoDialog(context: Context, title: String?, content: String?) : BaseBottomDialog(context) {
    private val title: String?
    private val content: String?

    init {
        this.title = title
        this.content = content
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = title
        // The compact-mode flag overload exists only from API 24 (N), so older devices fall back
        // to the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.tvContent).text = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT)
        } else {
            findViewById<TextView>(R.id.tvContent).text = Html.fromHtml(content)
        }
        // Without LinkMovementMethod, links in the rendered HTML would show but would not respond
        // to taps.
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvDone).setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_service_info
    }
}
