/*
 * Account security screen that routes to the password change and account deletion screens. Which
 * rows appear depends on the build channel: when MyApplication.channel is "international_channel"
 * the change-password row is hidden, so its click listener cannot be reached there.
 */
package com.soltetec.diskpanda.view.activity.setting

import android.content.Intent
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.AcitvityAccountSecurityBinding
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible

class AccountSecurityActivity : BaseBindingActivity() {

    private val binding: AcitvityAccountSecurityBinding by ActivityDataBindingDelegate(
        AcitvityAccountSecurityBinding::class.java,
        this
    )

    override fun initView() {
        binding.toolBar.tvTitle.text = getString(R.string.account_security)
        // This is an exact string match, so any other channel value, including an unexpected one,
        // leaves the row visible.
        if (MyApplication.channel == "international_channel"){
            binding.clChangePsw.gone()
        }else{
            binding.clChangePsw.visible()
        }
        GlideUtils.load(this@AccountSecurityActivity, R.mipmap.ic_account_security,binding.imageView)
    }

    override fun initListener(){
        binding.clChangePsw.setOnClickListener {
            startActivity(Intent(this,ChangePswActivity::class.java))
        }
        binding.clDeleteAccount.setOnClickListener {
            startActivity(Intent(this,DeleteAccountDescActivity::class.java))
        }
    }

    override fun initData(){}

}
