/*
 * Shows a username and password login screen that requires ticking the terms checkbox before
 * posting credentials, then either opens MainActivity or, in add-account mode (the "addAccount"
 * extra), reports RESULT_OK to its caller. Add-account mode is read again when registering, after
 * login and after a country is picked, so results from child screens come back through
 * addAccountResult and are passed on. Holding the version area starts a three-second timer that
 * shares its disposable with the touch handler, so a short tap opens language selection and a full
 * hold toggles the region. LiveData observers close this screen when another login path succeeds
 * or when a non-CN country is chosen.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityAccountLoginBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.AddAccountLiveData
import com.soltetec.diskpanda.livedata.ChooseCountryLiveData
import com.soltetec.diskpanda.livedata.GoogleLoginLiveData
import com.soltetec.diskpanda.livedata.LoginSuccessLiveData
import com.soltetec.diskpanda.model.LoginResponse
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.DeviceUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.widget.CustomClickableSpan
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountLoginActivity : BaseBindingActivity() {

    private val binding by ActivityDataBindingDelegate(ActivityAccountLoginBinding::class.java, this)

    companion object {
        // A null context is ignored. NEW_TASK lets a non-activity context start this screen, and
        // CLEAR_TOP removes activities stacked above an existing instance.
        fun startNewTask(context: Context?) {
            context ?: return
            val intent = Intent(context, AccountLoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
        }

        // Marks add-account mode. The caller should launch this intent for a result to learn
        // whether a login succeeded.
        fun startIntent(context: Context): Intent {
            val intent = Intent(context, AccountLoginActivity::class.java)
            intent.putExtra("addAccount", true)
            return intent
        }
    }

    /**
     * Non-null only while the hold timer is pending, so ACTION_UP uses it to tell a short tap from
     * a completed hold.
     */
    private var disposable: Disposable? = null

    // Holding the version area for three seconds switches the server
    private fun startTimer() {
        // Lifecycle binding drops the timer if the screen is destroyed mid-hold. Clearing
        // disposable on completion stops the following ACTION_UP from also opening the language
        // screen.
        Observable.timer(3L, TimeUnit.SECONDS).compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(onComplete = {
                disposable = null
                changeToTest()
            }, onSubscribe = {
                disposable = it
            })
    }

    /**
     * Toggles on the current channel: "test_channel" switches the region to "china", and any other
     * channel switches it to "soltetec".
     */
    private fun changeToTest() {
        if (SettingManager.getChannel() == "test_channel") {
            CommonUtils.switchRegion("china")
            ToastUtils.showShort("已切换至正式服")
        } else {
            CommonUtils.switchRegion("soltetec")
            ToastUtils.showShort("已切换至测试服")
        }
    }

    override fun initListener() {
        binding.ivSelect.setOnClickListener {
            binding.ivSelect.isSelected = !binding.ivSelect.isSelected
        }

        // ACTION_DOWN returns true so this view goes on to receive ACTION_UP. Releasing within
        // three seconds cancels the timer and opens ChooseLoginLanguageActivity, while releasing
        // later finds disposable null and does nothing.
        binding.llChangeVersion.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startTimer()
                    true
                }
                MotionEvent.ACTION_UP -> {
                    disposable?.let {
                        it.dispose()
                        startActivity(Intent(this, ChooseLoginLanguageActivity::class.java))
                    }
                    false
                }
                else -> false
            }
        }

        // Registration is always opened for "CN". In add-account mode it is launched for a result,
        // so a successful registration closes this screen too.
        binding.tvRegister.setOnClickListener {
            if (intent.getBooleanExtra("addAccount", false)) {
                val intent = RegisterActivity.startIntent(this, "CN")
                addAccountResult.launch(intent)
            } else {
                startActivity(RegisterActivity.start(this, "CN"))
            }
        }

        binding.tvChangePsw.setOnClickListener {
            startActivity(Intent(this, FindPswActivity::class.java))
        }

        // Checks run in order: agreement, then username, then password, and each failure stops at
        // its own toast. isBlank also rejects whitespace-only input, but the values are sent
        // untrimmed.
        binding.tvLogin.setOnClickListener {
            if (!binding.ivSelect.isSelected) {
                ToastUtils.showShort("请勾选并同意服务条款和隐私政策")
                return@setOnClickListener
            }
            val username = binding.etAccount.text.toString()
            val psw = binding.etPsw.text.toString()
            if (username.isBlank()) {
                ToastUtils.showShort("请输入邮箱/用户名")
                return@setOnClickListener
            }
            if (psw.isBlank()) {
                ToastUtils.showShort("请输入密码")
                return@setOnClickListener
            }
            doLogin(username, psw)
        }
    }

    private fun doLogin(username: String, psw: String) {
        // Sends the credentials together with the device brand and model. loadingView ties the
        // request's progress indicator to this activity.
        lifecycleScope.requestApi(LoginResponse::class.java) {
            api = HttpRequest.post("user/login_china").param("username", username)
                .param("password", psw).param("device_name", DeviceUtils.getDeviceBrand())
                .param("device_model", DeviceUtils.getSystemModel())
                .request()
            loadingView = this@AccountLoginActivity

            onSuccess {
                ToastUtils.showShort("登录成功")
                // CommonUtils.doLogin runs on the IO dispatcher, and the code returns to Main
                // before touching the activity. In add-account mode the result is set before
                // finish so the caller receives it, and AddAccountLiveData notifies its observers.
                lifecycleScope.launch(Dispatchers.IO) {
                    CommonUtils.doLogin(it.user)
                    withContext(Dispatchers.Main) {
                        if (intent.getBooleanExtra("addAccount", false)) {
                            setResult(RESULT_OK)
                            AddAccountLiveData.get().postValue(true)
                            finish()
                        } else {
                            finish()
                            startActivity(Intent(this@AccountLoginActivity, MainActivity::class.java))
                        }
                    }
                }
            }

            onFail {
                ToastUtils.showShort("登录失败：${it.message}")
            }
        }
    }

    override fun initData() {
        // Another login flow finishing makes this screen redundant, so it closes.
        GoogleLoginLiveData.get().observeInActivity(this) {
            finish()
        }
        LoginSuccessLiveData.get().observeInActivity(this) {
            finish()
        }
        // Choosing "CN" does nothing, so the user stays here. Any other country switches the
        // region to "world" first. Add-account mode keeps this screen open to relay the result,
        // while normal mode switches to English and hands over to LoginActivity.
        ChooseCountryLiveData.get().observeInActivity(this) {
            if (it.country != "CN") {
                CommonUtils.switchRegion("world")
                if (intent.getBooleanExtra("addAccount", false)) {
                    addAccountResult.launch(LoginActivity.startIntent(this, it.displayCountry, it.country))
                } else {
                    CommonUtils.switchLanguage(Locale.ENGLISH)
                    LoginActivity.start(this, it.displayCountry, it.country)
                    finish()
                }
            }
        }
    }

    override fun initView() {
        binding.tvAppName.text = getString(R.string.app_name)
        // Night mode picks the darker-theme text colour for the plain parts of the agreement
        // sentence.
        val privacyColor = if (SettingManager.isNightMode()) R.color.second_main_text_color else R.color.second_main_text_color_white
        // Builds the agreement sentence, in which only the terms and privacy segments are
        // clickable and each opens its page in a browser.
        SpanUtils.with(binding.tvPrivacy)
            .addText("已阅读并同意", 12, privacyColor).setBold()
            .addText("服务条款", 12, R.color.mainBlue).setBold().setClickSpan(object : CustomClickableSpan(colorInt(R.color.mainBlue), false) {
                override fun onClick(widget: View) {
                    CommonUtils.startBrowser(this@AccountLoginActivity, "https://www.cloudstore.example/Terms_of_Service")
                }
            }).addText("和", 12, privacyColor).setBold()
            .addText("隐私政策", 12, R.color.mainBlue).setBold().setClickSpan(object : CustomClickableSpan(colorInt(R.color.mainBlue), false) {
                override fun onClick(widget: View) {
                    CommonUtils.startBrowser(this@AccountLoginActivity, "https://www.cloudstore.example/privacy_policy")
                }
            }).create()
    }

    /**
     * Created as a property initializer so the launcher is registered before the activity starts.
     * It is shared by the register and overseas-login flows, and any result other than RESULT_OK
     * leaves this screen open.
     */
    private val addAccountResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * After the default back handling, a logged-in user whose region is not "china" gets that
     * region restored, undoing a switch made here by picking a country or by the hold toggle.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (UserDataHelper.getInstance().isLogin() && UserDataHelper.getInstance().getUserInfo()?.region != "china") {
            CommonUtils.switchRegion(UserDataHelper.getInstance().getUserInfo()?.region ?: "")
        }
    }
}
