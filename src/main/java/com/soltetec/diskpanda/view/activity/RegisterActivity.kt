/*
 * Runs the sign-up screen: it checks the email, username and two password fields, then posts a
 * registration request. When registration succeeds it logs in at once with the same username and
 * password, and it also sends a user-setting request using the "countryCode" extra from the
 * launching intent. The login result is stored off the main thread. The screen then either hands
 * RESULT_OK back to its caller (when opened through startIntent) or signals LoginSuccessLiveData
 * and opens MainActivity.
 */
package com.soltetec.diskpanda.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityRegisterBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.LoginSuccessLiveData
import com.soltetec.diskpanda.model.LoginResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.DeviceUtils
import com.soltetec.diskpanda.utils.KeyboardUtils
import com.soltetec.diskpanda.utils.RegexUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterActivity : BaseBindingActivity() {
    private val binding: ActivityRegisterBinding by ActivityDataBindingDelegate(
        ActivityRegisterBinding::class.java,
        this
    )

    companion object {
        // Only builds the intent and does not launch it. With no "addAccount" extra, doLogin
        // treats it as false, so a successful login ends up in MainActivity.
        fun start(context: Context, countryCode: String): Intent {
            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra("countryCode", countryCode)
            return intent
        }

        // The extra "addAccount" = true makes doLogin return RESULT_OK and finish instead of
        // opening MainActivity, so callers should launch this intent for a result.
        fun startIntent(context: Context, countryCode: String): Intent {
            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra("addAccount", true)
            intent.putExtra("countryCode", countryCode)
            return intent
        }
    }

    override fun initListener() {
        binding.tvRegister.setOnClickListener {
            val email = binding.etEmail.text.toString()
            val account = binding.etAccount.text.toString()
            val psw = binding.etPsw.text.toString()
            val rePsw = binding.etRePsw.text.toString()
            // Checks run in this fixed order, and the first failing one shows a toast and drops
            // the click. For example, "abc" typed in both password fields passes the match check
            // but is rejected by the length check.
            if (email.isBlank()) {
                ToastUtils.showShort("请输入邮箱")
                return@setOnClickListener
            }
            if (!RegexUtils.isEmail(email)) {
                ToastUtils.showShort("请输入正确的邮箱")
                return@setOnClickListener
            }
            if (account.isBlank()) {
                ToastUtils.showShort("请输入用户名")
                return@setOnClickListener
            }
            if (psw.isBlank()) {
                ToastUtils.showShort("请输入密码")
                return@setOnClickListener
            }
            if (rePsw.isBlank()) {
                ToastUtils.showShort("请输入确认密码")
                return@setOnClickListener
            }
            // Equality is checked before length, so mismatched short passwords report the mismatch
            // rather than the length.
            if (psw != rePsw) {
                ToastUtils.showShort("两次密码不一致")
                return@setOnClickListener
            }
            // Length counts characters, so "12345" is rejected and "123456" is accepted.
            if (psw.length < 6) {
                ToastUtils.showShort("密码最少6位")

                return@setOnClickListener
            }
            register(email, account, psw)

        }
    }

    fun doLogin(username: String, psw: String) {
        // The login response is parsed as LoginResponse, and its user field is what gets persisted
        // on success.
        requestApi(lifecycleScope, LoginResponse::class.java) {
            api = HttpRequest.post("user/login_china")
                .param("username", username)
                .param("password", psw)
                .param("device_name", DeviceUtils.getDeviceBrand())
                .param("device_model", DeviceUtils.getSystemModel())
                .request()
            loadingView = this@RegisterActivity
            onSuccess {
                ToastUtils.showShort("登录成功")
                // CommonUtils.doLogin runs on the IO dispatcher. The channel save, setResult,
                // finish and startActivity calls switch back to Main because they touch the
                // activity.
                lifecycleScope.launch(Dispatchers.IO) {
                    CommonUtils.doLogin(it.user)
                    withContext(Dispatchers.Main) {
                        SettingManager.saveChannel("internal_channel")

                        if (intent.getBooleanExtra("addAccount", false)) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            // The live-data flag is set before this screen finishes and
                            // MainActivity starts.
                            LoginSuccessLiveData.get().value = true
                            finish()
                            startActivity(Intent(this@RegisterActivity, MainActivity::class.java))
                        }
                    }
                }
            }
            onFail {
                ToastUtils.showShort("登录失败：${it.message}")

            }
        }
    }

    private fun register(
        email: String,
        account: String,
        psw: String,
    ) {
        // No response type is given here, so only the success and failure callbacks matter for
        // registration.
        requestApi(lifecycleScope) {
            api = HttpRequest.post("user/reg_china")
                .param("username", account)
                .param("email", email)
                .param("password", psw)
                .request()
            loadingView = this@RegisterActivity
            onSuccess {
                ToastUtils.showShort("注册成功")
                // doLogin and setUserSetting are started one after the other without waiting. The
                // settings request therefore runs alongside the login, not after it.
                doLogin(account, psw)
                setUserSetting()

            }
            onFail {
                ToastUtils.showShort("注册失败：${it.message}")

            }

        }
    }

    fun setUserSetting() {
        // Reads the "countryCode" extra, which both factory methods set. An intent built some
        // other way would pass null here.
        val observable =
            Api.userSetting(intent.getStringExtra("countryCode")).request()
                .compose(RxUtils.rxTranslateMsg())
        // The result is not used
        observable.subscribeTo {

        }
    }

    override fun initView() {
        binding.toolbar.tvTitle.text = "注册"
        binding.etEmail.requestFocus()
        // Showing the keyboard is posted on the view with a 200 ms delay, so it happens after the
        // field has focus and is attached, not during initView itself.
        binding.etEmail.postDelayed({
            KeyboardUtils.showSoftInput(binding.etEmail)
        }, 200)
    }

    override fun initData() {

    }

}
