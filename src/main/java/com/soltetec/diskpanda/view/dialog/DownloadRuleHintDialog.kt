/*
 * Center dialog that shows the user's current download rule. initData reads the comma-separated
 * rule from SettingManager and joins its parts with ">". It colours that text by night mode and
 * appends a clickable blue " Edit" that opens DownloadRuleSettingActivity. Both the tvDownload
 * button and the Edit link write false to "show_download_rule" and dismiss the dialog. Only
 * tvDownload calls the listener.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.view.activity.DownloadRuleSettingActivity
import com.soltetec.diskpanda.view.widget.CustomClickableSpan

class DownloadRuleHintDialog(
    context: Context,
    private val listener: DialogAction.ActionListener,
) : BaseCenterDialog(context) {

    override fun initLayoutId(): Int {
        return R.layout.dialog_download_rule_hint
    }

    override fun initView() {

    }

    override fun initListener() {
        // If the view is not found, the safe call skips wiring the click.
        this.findViewById<TextView>(com.topspeed.febbox.R.id.tvDownload)?.setOnClickListener {
            // The listener runs before the preference is written and before the dialog closes.
            listener.onClick()
            SPStaticUtils.put("show_download_rule", false)
            dismiss()
        }
    }

    override fun initData() {
        val tvRule: TextView? = this.findViewById(R.id.tvRule)
        val downloadRule = SettingManager.getDownloadRule()
        val sb = StringBuilder()
        // For example, "a,b" appends "a>b>", then the last ">" is removed to give "a>b". An empty
        // rule splits to one empty part, so ">" is built and then deleted, leaving "".
        for (s in downloadRule.split(",")) {
            sb.append(s).append(">")
        }
        sb.deleteCharAt(sb.length - 1)
        SpanUtils.with(tvRule)
            .addText(
                sb.toString(), 12, if (SettingManager.isNightMode()) {
                    R.color.second_main_text_color
                } else {
                    R.color.second_main_text_color_white
                }
            )
            .addText(" Edit", 12, R.color.mainBlue)
            .setClickSpan(object : CustomClickableSpan(colorInt(R.color.mainBlue),
                false) {
                override fun onClick(widget: View) {
                    context.run {
                        // Only starts the settings screen; the dialog itself is closed by the
                        // dismiss below.
                        startActivity(Intent(context, DownloadRuleSettingActivity::class.java))
                    }
                    SPStaticUtils.put("show_download_rule", false)
                    dismiss()
                }
            }).create()
    }
}
