/*
 * Dialog built on BaseCenterDialog with layout dialog_traffic_low, supplied by initLayoutId.
 * initView turns tvDetail into a bold, clickable "More" in mainBlue, and initListener wires the
 * close icon. Tapping "More" opens TrafficFlowActivity and then dismisses the dialog. Tapping
 * close only dismisses it.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.view.activity.payment.TrafficFlowActivity
import com.soltetec.diskpanda.view.widget.CustomClickableSpan
import com.topspeed.febbox.R

/**
 * Close uses the ivClose id from the other R package, while the detail text and layout come from
 * com.soltetec.diskpanda.R.
 */
class TrafficLowDialog(context: Context) : BaseCenterDialog(context) {
    override fun initListener() {
        // Closing only dismisses; no screen is opened.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }

    override fun initView() {
        SpanUtils.with(findViewById<TextView>(com.soltetec.diskpanda.R.id.tvDetail))
            .addText("More", 13, com.soltetec.diskpanda.R.color.mainBlue).setBold()
            .setClickSpan(object : CustomClickableSpan(colorInt(com.soltetec.diskpanda.R.color.mainBlue), true) {
                override fun onClick(widget: View) {
                    context.startActivity(Intent(context, TrafficFlowActivity::class.java))
                    // The dialog closes once the activity has been started, so it is gone when the
                    // user returns.
                    dismiss()
                }
            }).create()
    }

    /**
     * Nothing to load; all content comes from the layout and initView.
     */
    override fun initData() {
    }

    override fun initLayoutId(): Int {
        return com.soltetec.diskpanda.R.layout.dialog_traffic_low
    }
}
