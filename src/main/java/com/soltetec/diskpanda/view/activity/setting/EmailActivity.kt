/*
 * Lets the user see the account email, send a verification mail for an address and remove a
 * verified one. The screen state comes from UserInfoLiveData, observed in initView: a verified
 * email locks the field and offers removal through a clickable span that leads to unBindEmail,
 * while an unverified one keeps the field editable and shows the verify button. The verify button
 * and the resend span, which is built after a successful sendEmail, both go through a confirmation
 * dialog before calling sendEmail. originEmail is shared by the observer, sendEmail and the text
 * watcher, so that the verify button is shown only for an address that differs from the last
 * loaded or sent one.
 */
package com.soltetec.diskpanda.view.activity.setting

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityEmailBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.utils.RegexUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import com.soltetec.diskpanda.view.widget.CustomClickableSpan

class EmailActivity : BaseBindingActivity() {

    private val binding: ActivityEmailBinding by ActivityDataBindingDelegate(ActivityEmailBinding::class.java, this)

    /**
     * Holds the last email loaded from user info or the last address a mail was sent to, and
     * afterTextChanged compares the field against it. It is null before the first emission, so any
     * valid address typed then differs from it.
     */
    var originEmail: String? = null

    override fun initView() {
        // This runs on every user-info emission, so each branch has to set the views fully again.
        // The verified branch never hides tvVerifyEmail, and the unverified branch turns editing
        // back on.
        UserInfoLiveData.get().observe(this) {
            // This is assigned before setText because setText fires afterTextChanged, which reads
            // originEmail. With the new value already in place, the loaded email itself does not
            // bring up the verify button.
            originEmail = it.email
            binding.etEmail.setText(it.email)
            // Picks the day or night variant once, for the status label and the plain parts of the
            // description.
            val colorId =
                if (SettingManager.isNightMode()) R.color.second_main_text_color else R.color.second_main_text_color_white
            // Only a value of 1 counts as verified. Any other value, including 0, takes the
            // unverified branch.
            if (it.email_verified == 1) {//已验证
                binding.etEmail.isEnabled = false
                binding.etEmail.setTextColor(  colorInt(
                    if (SettingManager.isNightMode()) R.color.second_main_text_color else  R.color.second_main_text_color_white
                ) )
                binding.ivStatus.setImageResource(R.mipmap.ic_gray_duihao)
                binding.tvStatus.text = "已验证"
                binding.ivClear.gone()
                binding.tvStatus.textColor(colorId)
                // Builds the description from three parts, and only the middle one is clickable.
                // Its dialog must be confirmed before unBindEmail runs.
                SpanUtils.with(binding.tvDesc)
                    .addText("不需要用此邮箱登录或者接收消息，你可以", 12, colorId).setBold()
                    .addText("解除", 12, R.color.mainBlue)
                    .setBold().setClickSpan(object : CustomClickableSpan(colorInt(R.color.mainBlue), false) {
                        override fun onClick(widget: View) {
                            MsgHintDialog.Builder(this@EmailActivity)
                                .setTitle("删除账户邮箱")
                                .setContent("删除之后，您将不能以此邮箱登录和接收重要消息邮箱推送")
                                .setActionListener {
                                    unBindEmail()
                                }.create().show()
                        }
                    }).addText("该邮箱的验证。如需更换邮箱，请先解除当前邮箱验证，再添加验证新邮箱。", 12, colorId).setBold().create()
            } else {
                binding.etEmail.isEnabled = true
                binding.ivStatus.setImageResource(R.mipmap.ic_status_duihao)
                binding.tvStatus.text = "待验证"
                binding.tvVerifyEmail.visible()
            }

        }
    }

    override fun initData() {
        binding.toolbar.tvTitle.text = "账户邮箱"
    }

    fun unBindEmail() {
        requestApi(lifecycleScope) {
            // Sends no parameters, so the server decides which email to unbind.
            api = HttpRequest.post("user/email_unbind").request()
            setLoadingView(this@EmailActivity)
            // The account is loaded again, and the screen follows the user info it emits.
            onSuccess {
                UserDataHelper.getInstance().loadUserInfo()
            }
            onFail {
                ToastUtils.showShort("解除失败：${it.message}")
            }
        }
    }

    fun sendEmail(email: String) {
        requestApi(lifecycleScope) {
            api = HttpRequest.post("user/send_active_email")
                .param(
                    "email",
                    email
                ).request()
            setLoadingView(this@EmailActivity)
            onSuccess {
                // Because originEmail now equals the sent address, typing that same address again
                // will not show the verify button through the watcher.
                originEmail = email
                ToastUtils.showShort("邮件已发送，请注意查收")
                binding.tvVerifyEmail.gone()
                val colorId =
                    if (SettingManager.isNightMode()) R.color.second_main_text_color else R.color.second_main_text_color_white
                SpanUtils.with(binding.tvDesc)
                    .addText(
                        "你的邮箱尚未验证，请到以上邮箱内点击确认链接，如果链接已经失效或者未收到验证邮件，",
                        12,
                        colorId
                    ).setBold()
                    .addText("重新发送", 12, R.color.mainBlue).setBold()
                    .setClickSpan(object : CustomClickableSpan(colorInt(R.color.mainBlue), false) {
                        override fun onClick(widget: View) {
                            MsgHintDialog.Builder(this@EmailActivity)
                                .setTitle("验证账户邮箱")
                                .setPositiveText("发送邮件")
                                .setContent("我们将会往${binding.etEmail.text}发送验证邮件，验证完成后，将此邮箱设定为账户邮箱")
                                .setActionListener {
                                    // This reads the field when the span is clicked, not the
                                    // earlier email argument. An address edited after the first
                                    // send is therefore the one mailed.
                                    sendEmail(binding.etEmail.text.toString())
                                }.create().show()
                        }
                    }).create()
            }
            onFail {
                ToastUtils.showShort("验证失败：${it.message}")
            }
        }
    }

    override fun initListener() {
        binding.ivClear.setOnClickListener {
            // Clearing the field fires afterTextChanged with blank text, which hides this clear
            // icon.
            binding.etEmail.setText("")
        }
        binding.tvVerifyEmail.setOnClickListener {
            val email = binding.etEmail.text.toString()
            // Validation happens before the dialog opens. The captured email is what gets sent,
            // even though the dialog text reads the field again.
            if (RegexUtils.isEmail(email)) {
                MsgHintDialog.Builder(this)
                    .setTitle("验证账户邮箱")
                    .setPositiveText("发送邮件")
                    .setContent("我们将会往${binding.etEmail.text}发送验证邮件，验证完成后，将此邮箱设定为账户邮箱")
                    .setActionListener {
                        sendEmail(email)
                    }.create().show()

            } else {
                ToastUtils.showShort("请输入正确的邮箱")
            }

        }

        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only blank text hides the clear icon. The watcher never hides tvVerifyEmail, so
                // once shown it stays visible until sendEmail succeeds or the unverified state is
                // shown again.
                if (!s.toString().isBlank()) {
                    binding.ivClear.visible()
                    if (s.toString() != originEmail && RegexUtils.isEmail(s.toString())) {
                        binding.tvVerifyEmail.visible()
                    }

                } else {
                    binding.ivClear.gone()
                }
            }

        })
    }
}
