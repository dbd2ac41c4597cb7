/*
 * Shows the About settings screen: it sets the title, binds a version label and wires three rows.
 * The contact row opens a dialog that either emails the support address through a chooser or
 * copies it to the clipboard. The privacy and terms rows open fixed web pages through
 * CommonUtils.startBrowser. The binding comes lazily from ActivityDataBindingDelegate, and the
 * work is split across the base class's initView, initListener and initData hooks.
 */
package com.soltetec.diskpanda.view.activity.setting

import android.content.Intent
import android.net.Uri
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityAboutBinding
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.tool.ClipboardUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.dialog.MsgHintDialog

class AboutActivity : BaseBindingActivity() {
    private val binding: ActivityAboutBinding by ActivityDataBindingDelegate(
        ActivityAboutBinding::class.java,
        this
    )


    override fun initView() {
        binding.titleBar.tvTitle.text = getString(R.string.setting_about)

    }

    override fun initListener(){
        binding.flContact.setOnClickListener {
            //用邮箱
            val emailAddress = "support@diskapp.example"
            //弹窗
            val dialog = MsgHintDialog.Builder(this).setContent(emailAddress).setPositiveText("Send email").setNegativeText("Copy").setActionListener {
                val uri = Uri.parse("mailto:$emailAddress")
                val ss = arrayOf(emailAddress)
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                // The same address is also passed as a CC extra, and the body carries whatever
                // CommonUtils.getUserInfo returns.
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                intent.putExtra(Intent.EXTRA_CC, ss)
                intent.putExtra(Intent.EXTRA_SUBJECT, "Error msg")
                intent.putExtra(Intent.EXTRA_TEXT, CommonUtils.getUserInfo())
                startActivity(Intent.createChooser(intent, "Choose"))
            }.setNegativeActionListener{
                //复制emailAddress到剪贴板
                ClipboardUtils.copyText(emailAddress)
                ToastUtils.showShort("Email Copied")
            }.create()
            dialog.show()
        }
        binding.flPrivacy.setOnClickListener {
            CommonUtils.startBrowser(this@AboutActivity,"https://www.diskapp.example/privacy_policy")
        }
        binding.flTerms.setOnClickListener {
            CommonUtils.startBrowser(this@AboutActivity,"https://www.diskapp.example/Terms_of_Service")
        }
    }

    override fun initData(){
        // versionName is a variable of the layout's data binding, and here it is set from a fixed
        // string rather than read from the package.
        binding.versionName = "3.6"
    }
}
