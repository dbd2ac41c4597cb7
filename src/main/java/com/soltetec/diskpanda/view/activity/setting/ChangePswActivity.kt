/*
 * Lets the user change their password. The three fields are checked locally, then the old and new
 * values are posted to the server through requestApi, bound to the activity's lifecycleScope. Each
 * field has an eye icon that toggles between masked and plain text, and each icon is tracked by
 * its own boolean flag; those flags are the only state the screen keeps. A forgot-password link
 * leaves for FindPswActivity instead.
 */
package com.soltetec.diskpanda.view.activity.setting

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityChangePswBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.FindPswActivity

class ChangePswActivity : BaseBindingActivity() {

    private val binding: ActivityChangePswBinding by ActivityDataBindingDelegate(
        ActivityChangePswBinding::class.java,
        this
    )

    /**
     * Each flag is read by its icon's click handler as the field's current shown state: the
     * handler picks the next transformation from it, flips it, then sets the icon to match.
     */
    private var showNewPsw = false
    private var showReNewPsw = false
    /**
     * Unlike the other two flags, this one starts true. So the first tap on the original-password
     * icon applies PasswordTransformationMethod and sets the hide icon, rather than revealing the
     * text.
     */
    private var showOriPsw = true


    override fun initView() {
        binding.toolBar.tvTitle.text = getString(R.string.change_psw)

    }

    override fun initListener() {
        binding.tvForget.setOnClickListener {
            startActivity(Intent(this, FindPswActivity::class.java))
        }
        binding.tvConfirm.setOnClickListener {
            val originPsw = binding.etOriginPsw.text.toString()
            val newPsw = binding.etNewPsw.text.toString()
            val reNewPsw = binding.etReNewPsw.text.toString()

            // Checks run in order and stop at the first failure, so only one toast shows per tap.
            // isBlank also rejects input made only of spaces, but non-blank values are sent
            // untrimmed.
            if (originPsw.isBlank()) {
                ToastUtils.showShort("原密码为空")
                return@setOnClickListener
            }
            if (newPsw.isBlank()) {
                ToastUtils.showShort("新密码为空")
                return@setOnClickListener
            }
            if (reNewPsw.isBlank()) {
                ToastUtils.showShort("重复新密码为空")
                return@setOnClickListener
            }
            // Only the new and repeated values are compared; nothing here compares the new
            // password with the old one.
            if (newPsw != reNewPsw) {
                ToastUtils.showShort("两次密码不一致")
                return@setOnClickListener
            }
            changePsw(originPsw, newPsw)
        }

        binding.ivShowNewPsw.setOnClickListener {
            if (!showNewPsw) {
                binding.etNewPsw.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding.etNewPsw.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            showNewPsw = !showNewPsw
            if (showNewPsw) {
                binding.ivShowNewPsw.setImageResource(R.mipmap.ic_show_psw)
            } else {
                binding.ivShowNewPsw.setImageResource(R.mipmap.ic_hide_psw)
            }
            // Puts the caret back at the end of the current text after the transformation swap, so
            // typing continues from the end.
            binding.etNewPsw.setSelection(binding.etNewPsw.text.length)
        }
        binding.ivShowOriPsw.setOnClickListener {
            if (!showOriPsw) {
                binding.etOriginPsw.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                binding.etOriginPsw.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            showOriPsw = !showOriPsw
            if (showOriPsw) {
                binding.ivShowOriPsw.setImageResource(R.mipmap.ic_show_psw)
            } else {
                binding.ivShowOriPsw.setImageResource(R.mipmap.ic_hide_psw)
            }
            binding.etOriginPsw.setSelection(binding.etOriginPsw.text.length)
        }
        binding.ivShowReNewPsw.setOnClickListener {
            if (!showReNewPsw) {
                binding.etReNewPsw.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding.etReNewPsw.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            showReNewPsw = !showReNewPsw
            if (showReNewPsw) {
                binding.ivShowReNewPsw.setImageResource(R.mipmap.ic_show_psw)
            } else {
                binding.ivShowReNewPsw.setImageResource(R.mipmap.ic_hide_psw)
            }
            binding.etReNewPsw.setSelection(binding.etReNewPsw.text.length)
        }


    }

    override fun initData() {}


    private fun changePsw(originPsw: String, newPsw: String) {
        requestApi<Any>(lifecycleScope) {
            setApi(HttpRequest.post("user/change_password")
                .param("old_password", originPsw)
                .param("new_password", newPsw)
                .request())
            setLoadingView(this@ChangePswActivity)
            onSuccess {
                ToastUtils.showShort("修改成功")
                // On success the screen closes. On failure it stays open with the entered values
                // so the user can retry, and the toast appends the error's message.
                finish()
            }
            onFail {
                ToastUtils.showShort("修改失败：${it.message}")
            }
        }
    }

}
