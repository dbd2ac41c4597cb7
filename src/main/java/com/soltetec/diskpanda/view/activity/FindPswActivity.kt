/*
 * Lets a user ask for a password-recovery email. A blank account shows a prompt toast and stops.
 * Otherwise sendEmail posts the account as username, with type "email", to user/retrieve_password
 * inside the activity's lifecycle scope, and this activity serves as the loading view while the
 * request runs. Success shows a toast and closes the screen. Failure shows the error message and
 * leaves the screen open so the user can retry. initView focuses the account field and opens the
 * keyboard after a 200 ms delay.
 */
package com.soltetec.diskpanda.view.activity

import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityFindPswBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.utils.KeyboardUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.tool.ToastUtils

class FindPswActivity : BaseBindingActivity() {
    private val binding: ActivityFindPswBinding by ActivityDataBindingDelegate(ActivityFindPswBinding::class.java,this)
    override fun initListener() {
        binding.tvSend.setOnClickListener {
            val account = binding.etAccount.text.toString()
            // isBlank also rejects input made only of spaces, so no request is sent with an empty
            // username.
            if (account.isBlank()){
                ToastUtils.showShort("请输入邮箱/用户名")
                return@setOnClickListener
            }
            sendEmail(account)
        }
    }

    private fun sendEmail(account: String) {
        lifecycleScope.requestApi<Any> {
            api = HttpRequest.post("user/retrieve_password")
                .param("username", account)
                .param("type", "email")
                .request()
            loadingView = this@FindPswActivity
            onSuccess {
                ToastUtils.showShort("发送成功，请注意查收邮件")
                finish()
            }
            onFail {
                ToastUtils.showShort("发送失败：${it.message}")
            }
        }
    }

    override fun initView() {
        binding.toolbar.run {
            tvTitle.text = "找回密码"
        }
        binding.etAccount.requestFocus()
        // Show the keyboard once the input field has been laid out
        binding.etAccount.postDelayed({
            KeyboardUtils.showSoftInput(binding.etAccount)
        }, 200)
    }

    override fun initData() {
    }
}
