/*
 * Shows a subscription's title and description in a full-screen-styled bottom sheet. Below them, a
 * line holds two underlined, clickable links, one to the terms of service and one to the privacy
 * policy. The link colour follows night mode. The sheet's window is then pinned to the bottom at
 * full width.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.SubscriptionDesc
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.view.widget.CustomClickableSpan

class ServiceDialog(context: Context, private val sub: SubscriptionDesc) : BottomSheetDialog(context, R.style.BottomSheetFullScreenDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_service)
        // This runs after setContentView so that the window attributes apply to the inflated
        // sheet.
        initDialog()
        val tvPrivacy = findViewById<TextView>(R.id.tvPrivacy)
        val tvTitle = findViewById<TextView>(com.topspeed.febbox.R.id.tvTitle)
        val tvDesc = findViewById<TextView>(com.topspeed.febbox.R.id.tvDesc)
        // One colour resource drives both the span text colour and the CustomClickableSpan colour,
        // so the two always match.
        val color = if (SettingManager.isNightMode()) R.color.second_main_text_color else R.color.second_main_text_color_white
        // Builds the text "Terms of Service", then four transparent spaces as a gap, then "Privacy
        // Policy". Each label gets its own underline and its own click span that opens the
        // matching page in a browser.
        SpanUtils.with(tvPrivacy)
            .addText("Terms of Service", 12, color)
            .setUnderline()
            .setClickSpan(object : CustomClickableSpan(colorInt(color), true) {
                override fun onClick(widget: View) {
                    CommonUtils.startBrowser(context, "https://www.cloudstore.example/Terms_of_Service")
                }
            })
            .addText("    ", 12, R.color.transparent)
            .addText("Privacy Policy", 12, color)
            .setUnderline()
            .setClickSpan(object : CustomClickableSpan(colorInt(color), true) {
                override fun onClick(widget: View) {
                    CommonUtils.startBrowser(context, "https://www.cloudstore.example/privacy_policy")
                }
            })
            .create()
        // The !! throws if dialog_service lacks tvTitle or tvDesc.
        tvTitle!!.text = sub.title
        tvDesc!!.text = sub.desc
    }

    /**
     * Clears the decor padding, makes the background transparent and aligns the window to the
     * bottom. It also sets full width, wrap-content height and a 0.5 dim behind the sheet.
     */
    private fun initDialog() {
        window?.let { dialogWindow ->
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
            dialogWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))
            val layoutParams = dialogWindow.attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.dimAmount = 0.5f
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialogWindow.attributes = layoutParams
        }
    }
}
