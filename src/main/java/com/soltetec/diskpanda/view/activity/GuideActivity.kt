/*
 * Shows the first-launch agreement screen. Its description is built from styled text spans, two of
 * which are clickable links that open the terms and privacy pages in a browser. Agreeing opens the
 * account login screen, stores first_open as false and closes this screen. Disagreeing only closes
 * it and leaves the flag untouched. The colour of the body text depends on night mode, while the
 * link text always uses the main blue colour.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Intent
import android.view.View
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityGuideBinding
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.view.widget.CustomClickableSpan

class GuideActivity:BaseBindingActivity() {
    private val binding:ActivityGuideBinding by ActivityDataBindingDelegate(ActivityGuideBinding::class.java,this)
    override fun initListener() {
        binding.tvAgree.setOnClickListener {
            startActivity(Intent(this,AccountLoginActivity::class.java))
            SPStaticUtils.put("first_open",false)
            finish()
        }
        binding.tvDisagree.setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        // The night mode setting is read once, when the view is built, so switching modes while
        // this screen is open does not recolour the text already shown.
        val replaceColor = if (SettingManager.isNightMode()){
            R.color.second_main_text_color
        }else
            R.color.second_main_text_color_white
        // Every segment uses text size 14. The plain segments share replaceColor, so only the two
        // bracketed titles stand out in blue and bold.
        SpanUtils.with(binding.tvDesc)
            .addText("欢迎使用二月网盘，请您务必审慎阅读、充分", 14, replaceColor)
            .addText("《服务协议》", 14, R.color.mainBlue)
            .setBold().setClickSpan(object : CustomClickableSpan(colorInt(R.color.mainBlue),true) {
                override fun onClick(widget: View) {
                    CommonUtils.startBrowser(this@GuideActivity,"https://www.cloudbox.example/Terms_of_Service")
                }

            })
            .addText("和", 14, replaceColor)
            .addText("《隐私政策》", 14, R.color.mainBlue)
            .setBold().setClickSpan(object : CustomClickableSpan(colorInt(R.color.mainBlue),true) {
                override fun onClick(widget: View) {
                    CommonUtils.startBrowser(this@GuideActivity,"https://www.cloudbox.example/privacy_policy")
                }

            })
            .addText("的服务条款，为了更好地向你提供服务，我们需要收集包括但不限于你的设备标识、操作日志，设备权限（相机、文件、相册等）的调用等。", 14, replaceColor)
            .create()
    }

    override fun initData() {
    }
}
