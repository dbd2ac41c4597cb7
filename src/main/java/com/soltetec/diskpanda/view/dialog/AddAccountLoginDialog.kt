/*
 * Bottom-sheet dialog that adds another account, either by username and password against the China
 * login endpoint or through Google Sign-In, and closes once a login succeeds. initData picks which
 * login UI is visible from the stored user region. A country picked through ChooseCountryLiveData
 * later flips both the UI and the region. A Google sign-in result feeds doGoogleLogin, which
 * chains login, optional registration and country setting, avatar upload and device binding into
 * one Rx stream before CommonUtils.doLogin runs. Both login paths finish by setting
 * AddAccountSuccessLiveData and posting AddAccountLiveData, and holding the version row for three
 * seconds swaps the server region.
 */
package com.soltetec.diskpanda.view.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogAddAccountLoginBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.AddAccountLiveData
import com.soltetec.diskpanda.livedata.AddAccountSuccessLiveData
import com.soltetec.diskpanda.livedata.ChooseCountryLiveData
import com.soltetec.diskpanda.livedata.GoogleLoginLiveData
import com.soltetec.diskpanda.livedata.LoginSuccessLiveData
import com.soltetec.diskpanda.model.LoginResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.DeviceUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.toMsg
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.ChooseLoginLanguageActivity
import com.soltetec.diskpanda.view.activity.FindPswActivity
import com.soltetec.diskpanda.view.activity.RegisterActivity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class AddAccountLoginDialog : BaseBindingBottomDialogFragment() {

    private lateinit var binding: DialogAddAccountLoginBinding

    /**
     * Launcher for the registration screen, created as a property initializer so it is registered
     * before the fragment is created. Only RESULT_OK counts as a new account; a cancelled
     * registration leaves the dialog open.
     */
    private val addAccountResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                AddAccountSuccessLiveData.get().value = true
                dismissAllowingStateLoss()
            }
        }

    /**
     * Stays null until ChooseCountryLiveData emits. It is only used when a Google account has to
     * be registered, where it is sent through Api.userSetting.
     */
    private var countryCode: String? = null

    private val googleSignInResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A result other than RESULT_OK, such as the user backing out of the account picker,
            // is ignored without a message.
            if (it.resultCode == Activity.RESULT_OK) {
                try {
                    val account = GoogleSignIn.getSignedInAccountFromIntent(it.data)
                        .getResult(ApiException::class.java)
                    val idToken = account?.idToken
                    val openid = account?.id ?: ""
                    val email = account?.email
                    val username = account?.displayName
                    val avatar = account?.photoUrl?.toString()
                    doGoogleLogin(
                        "google",
                        idToken,
                        openid,
                        email,
                        username,
                        avatar,
                        countryCode
                    )
                } catch (e: ApiException) {
                    // getResult throws ApiException when sign-in failed, and its status code is
                    // turned into readable text for the toast.
                    ToastUtils.showShort(
                        "Login with google failed:" + GoogleSignInStatusCodes.getStatusCodeString(
                            e.statusCode
                        )
                    )
                }
            }
        }

    /**
     * The first login call decides the path: code -1 means the Google account is unknown, so a
     * username is fetched, the account is registered, the country is saved and the login is
     * repeated. Any other code uses the returned data directly. Every step except the avatar
     * upload passes its error to the failure callback, which aborts the whole chain.
     */
    private fun doGoogleLogin(
        type: String,
        idToken: String?,
        openid: String?,
        email: String?,
        username: String?,
        avatar: String?,
        countryCode: String?
    ) {
        HttpRequest.post("user_login_google")
            .param("type", type)
            .param("id_token", idToken)
            .param("email", email ?: "")
            .param("avatar", avatar ?: "")
            .param("device_name", DeviceUtils.getDeviceBrand())
            .param("device_model", DeviceUtils.getSystemModel())
            .param("receive", 1)
            .asRequest()
            .compose(RxUtils.rx2ResponseBody(LoginResponse::class.java))
            .flatMap { r1 ->
                if (r1.code == -1) {
                    //没有注册过这个账号，创建账号
                    HttpRequest.post("user_get_username")
                        .param("username", username)
                        .asRequest()
                        .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                        .flatMap {
                            // The username comes from the previous response map under the
                            // "username" key; a missing key yields null through the nullable cast.
                            HttpRequest.post("user_reg_google")
                                .param("type", type)
                                .param("id_token", idToken)
                                .param("username", it["username"] as String?)
                                .param("email", email)
                                .asRequest()
                                .compose(RxUtils.rxTranslateMsg())
                                .flatMap {
                                    //设置填写地址信息 国家信息
                                    Api.userSetting(countryCode)
                                        .request().compose(RxUtils.rxTranslateMsg())
                                }.flatMap {
                                    //重新登陆
                                    HttpRequest.post("user_login_google")
                                        .param("type", type)
                                        .param("id_token", idToken)
                                        .param("email", email ?: "")
                                        .param("avatar", avatar ?: "")
                                        .param("device_name", DeviceUtils.getDeviceBrand())
                                        .param("device_model", DeviceUtils.getSystemModel())
                                        .param("receive", 1)
                                        .asRequest()
                                        .compose(RxUtils.rxTranslate2Bean(LoginResponse::class.java))
                                        .map { r ->
                                            r
                                        }
                                }
                        }
                } else {
                    // Existing account: the login data is passed on unchanged to the avatar step.
                    Observable.just(r1.data)
                }
            }.flatMap {//如果头像为空，上传一次头像
                // Upload only when the server has no avatar and Google supplied one. For example,
                // server avatar "" and a Google photo URL leads to an upload, while any non-blank
                // server avatar skips it.
                if (it.user.avatar.isNullOrBlank() && !avatar.isNullOrBlank()) {
                    HttpRequest.post("user_update_avatar")
                        .param("upload_avatar", avatar)
                        .param("uid", it.user.uid)
                        .asRequest().toMsg()
                        .map { m ->
                            it.user.avatar = avatar
                            // The local user object gets the Google URL only after the upload call
                            // succeeds.
                            it
                        }.onErrorResumeNext { e: Throwable ->
                            Observable.just(it)
                        }
                } else {
                    // Either the avatar is already set or Google gave none, so the login data
                    // continues untouched to device binding.
                    Observable.just(it)
                }
            }.flatMap {
                //绑定设备信息
                Api.bindDevice(MyApplication.firebaseToken, DeviceUtils.getDeviceBrand(), DeviceUtils.getSystemModel(), DeviceUtils.getSystemVersion())
                    .apply { put("uid", it.user.uid) }.request().map { d ->
                        it
                    }
            }.transform(this)
            .subscribeTo({
                // The loading view was shown in doOnSubscribe, so both callbacks must hide it
                // again.
                hideLoadingView()
                ToastUtils.showShort("Login failed:" + it.message)
            }, doOnSubscribe = {
                showLoadingView()
            }) {
                hideLoadingView()
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .build()
                // Clears the Google client's signed-in account only after the server login has
                // succeeded; sign-in failures never reach this point.
                context?.let { ctx -> GoogleSignIn.getClient(ctx, gso) }?.signOut()
                CommonUtils.doLogin(it.user)
                AddAccountSuccessLiveData.get().value = true
                AddAccountLiveData.get().postValue(true)
                dismissAllowingStateLoss()
            }
    }

    /**
     * Set while the three-second timer runs and cleared when it completes. ACTION_UP uses it to
     * tell a short press from a completed long press.
     */
    private var disposable: Disposable? = null
    private fun startTimer() {
        // The timer is bound to this fragment's lifecycle. On completion it clears disposable
        // before switching region, so the following ACTION_UP finds null and does not open the
        // language screen.
        Observable.timer(3, TimeUnit.SECONDS)
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(onComplete = {
                disposable = null
                changeToTest()
            }, doOnSubscribe = {
                disposable = it
            })
    }

    /**
     * This toggles by channel. "test_channel" switches to "china", and any other channel switches
     * to "soltetec".
     */
    private fun changeToTest() {
        // Example: with channel "test_channel" the region becomes "china" and the toast reports a
        // switch to the production server; with any other channel it becomes "soltetec" and
        // reports the test server.
        if (SettingManager.getChannel() == "test_channel") {
            CommonUtils.switchRegion("china")
            ToastUtils.showShort("已切换至正式服")
        } else {
            CommonUtils.switchRegion("soltetec")
            ToastUtils.showShort("已切换至测试服")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit and assigned only here; touching it before onCreateView throws
        // UninitializedPropertyAccessException.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_add_account_login,
            container,
            false
        )
        return binding.root
    }

    override fun initListener() {
        binding.ivGoogleLogin.setOnClickListener {
            // Configure Google Sign In
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build()
            // The client is rebuilt on each tap with email, profile and an ID token requested,
            // because doGoogleLogin sends that token to the server.
            val signInIntent = context?.let { ctx -> GoogleSignIn.getClient(ctx, gso) }?.signInIntent
            googleSignInResult.launch(signInIntent)
        }

        // ACTION_DOWN returns true so the view keeps receiving the gesture and gets ACTION_UP.
        // Other actions, including ACTION_CANCEL, leave the timer running.
        binding.llChangeVersion.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startTimer()
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // Non-null here means the finger lifted before three seconds, so this counts
                    // as a tap: the timer is cancelled and the language screen opens instead of
                    // the region switch.
                    disposable?.apply {
                        dispose()
                        context?.startActivity(
                            Intent(
                                context,
                                ChooseLoginLanguageActivity::class.java
                            )
                        )
                    }
                    false
                }
                else -> false
            }
        }

        binding.tvRegister.setOnClickListener {
            // Registration always starts with the "CN" code, and its result arrives in
            // addAccountResult.
            addAccountResult.launch(context?.let { ctx -> RegisterActivity.startIntent(ctx, "CN") })
        }

        binding.tvChangePsw.setOnClickListener {
            context?.apply {
                startActivity(Intent(this, FindPswActivity::class.java))
            }
        }

        binding.tvLogin.setOnClickListener {
            val name = binding.etAccount.text.toString()
            val psw = binding.etPsw.text.toString()
            // isBlank treats whitespace-only input as empty, so no request is sent for it.
            if (name.isBlank()) {
                ToastUtils.showShort("请输入邮箱/用户名")
                return@setOnClickListener
            }
            if (psw.isBlank()) {
                ToastUtils.showShort("请输入密码")
                return@setOnClickListener
            }
            doLogin(name, psw)
        }
    }

    private fun doLogin(username: String, psw: String) {
        // requestApi runs on lifecycleScope, so the request is cancelled with the fragment.
        // Setting loadingView lets the helper show and hide this dialog's loading view.
        requestApi(lifecycleScope, LoginResponse::class.java) {
            api = HttpRequest.post("user/login_china")
                .param("username", username)
                .param("password", psw)
                .param("device_name", DeviceUtils.getDeviceBrand())
                .param("device_model", DeviceUtils.getSystemModel())
                .request()
            loadingView = this@AddAccountLoginDialog
            onSuccess {
                ToastUtils.showShort("登录成功")
                // CommonUtils.doLogin runs on the IO dispatcher. The LiveData updates and dismiss
                // switch back to Main, because setting a LiveData value and touching the dialog
                // require the main thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    CommonUtils.doLogin(it.user)
                    withContext(Dispatchers.Main) {
                        AddAccountSuccessLiveData.get().value = true
                        AddAccountLiveData.get().postValue(true)
                        dismissAllowingStateLoss()
                    }
                }
            }
            onFail {
                ToastUtils.showShort("登录失败：${it.message}")
            }
        }
    }

    override fun initView() {

    }

    override fun initData() {
        // Region "world" shows only Google login. Any other region, or no stored user, shows the
        // account form.
        if (UserDataHelper.getInstance().getUserInfo()?.region == "world") {
            binding.llAccountLogin.gone()
            binding.ivGoogleLogin.visible()
        } else {
            binding.llAccountLogin.visible()
            binding.ivGoogleLogin.gone()
        }

        // Logins finished elsewhere in the app also close this dialog.
        GoogleLoginLiveData.get().observeInFragment(this) {
            dismissAllowingStateLoss()
        }

        LoginSuccessLiveData.get().observeInFragment(this) {
            dismissAllowingStateLoss()
        }

        // Country "CN" shows the account form and switches to the "china" region. Any other
        // country shows Google login and switches to "world". The code is kept for a later Google
        // registration.
        ChooseCountryLiveData.get().observeInFragment(this) {
            countryCode = it.country
            binding.tvVersion.text = it.displayCountry
            if (it.country == "CN") {
                binding.llAccountLogin.visible()
                binding.ivGoogleLogin.gone()
                CommonUtils.switchRegion("china")
            } else {
                binding.llAccountLogin.gone()
                binding.ivGoogleLogin.visible()
                CommonUtils.switchRegion("world")
            }
        }
    }

    /**
     * Tells the base bottom dialog to lay this dialog out full screen.
     */
    override fun needFullscreen() = true
}
