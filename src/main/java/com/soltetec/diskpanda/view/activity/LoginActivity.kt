/*
 * Shows a full-screen login that signs in with Google and passes the account fields to the
 * presenter; loginSuccess is the callback that finishes the flow. The region label and the country
 * fields come from intent extras when a non-blank country is passed, otherwise from an ip_info
 * request. A country picked later arrives through ChooseCountryLiveData, and "CN" hands off to
 * AccountLoginActivity. After login the screen either returns RESULT_OK to an add-account caller
 * or opens MainActivity.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.mvp.BaseMvpActivity
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.AddAccountLiveData
import com.soltetec.diskpanda.livedata.ChooseCountryLiveData
import com.soltetec.diskpanda.livedata.GoogleLoginLiveData
import com.soltetec.diskpanda.model.LoginResponse
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.videoplayer.model.IpInfoModel
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivity : BaseMvpActivity<LoginPresenter>(), LoginContract.View {

    private lateinit var googleSignInClient: GoogleSignInClient

    /**
     * A RESULT_OK from AccountLoginActivity is passed on to this screen's own caller before
     * closing, so both screens unwind together; any other result leaves this screen open.
     */
    private val addAccountResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        }


    /**
     * Both are set together from the extras or the ip_info reply. currCountryCode is passed to
     * ChooseLoginLanguageActivity and stays null if neither source supplies it.
     */
    var currCountry: String? = null
    var currCountryCode: String? = null

    override fun initView() {
        CommonUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.llChangeVersion), this)
    }

    override fun requestData() {

    }

    /**
     * Only onSuccess is handled here. The ISO code becomes a localized name through Locale, e.g.
     * "DE" shows as "Germany" in an English locale. A missing code becomes "", whose display name
     * is blank, so nothing changes.
     */
    private fun getIpInfo() {
        lifecycleScope.requestApi(IpInfoModel::class.java) {
            setApi(HttpRequest.post("ip_info").request())
            onSuccess {
                with(it) {
                    if (this.location != null) {
                        val locale = Locale("", this.location?.country?.iso_code ?: "")
                        if (locale.displayCountry.isNotBlank()) {
                            findViewById<TextView>(R.id.tvVersion).text = locale.displayCountry
                            this@LoginActivity.currCountry = locale.displayCountry
                            this@LoginActivity.currCountryCode =
                                this.location?.country?.iso_code ?: ""

                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        // The click handler in initListener reads googleSignInClient, which is lateinit and is set
        // only here and in loginSuccess.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)

        // A non-blank "country" extra is shown directly and taken with its code. A blank or absent
        // one falls back to the ip_info lookup.
        intent.getStringExtra("country")?.let {
            if (it.isNotBlank()) {
                findViewById<TextView>(R.id.tvVersion).text = it
                this.currCountry = it
                this.currCountryCode = intent.getStringExtra("countryCode")
            } else {
                getIpInfo()
            }
        } ?: getIpInfo()


        // Only "CN" leaves this screen: in add-account mode AccountLoginActivity is launched for a
        // result, otherwise the language switches to Chinese and this screen is replaced. Other
        // choices only relabel the view and leave currCountry and currCountryCode unchanged.
        ChooseCountryLiveData.get().observeInActivity(this) {
            if (it.country == "CN") {
                CommonUtils.switchRegion("china")
                if (intent.getBooleanExtra("addAccount", false)) {
                    addAccountResult.launch(AccountLoginActivity.startIntent(this))
                } else {
                    CommonUtils.switchLanguage(Locale.CHINA)
                    startActivity(Intent(this, AccountLoginActivity::class.java))
                    finish()
                }
            } else {
                findViewById<TextView>(R.id.tvVersion).text = it.displayCountry
            }
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivGoogleLogin).setOnClickListener {
            val signInIntent = googleSignInClient.signInIntent
            startActivityForResult(signInIntent, GOOGLE_LOGIN_REQUEST)
        }

        findViewById<LinearLayout>(R.id.llChangeVersion).setOnClickListener {
            ChooseLoginLanguageActivity.start(this, this.currCountryCode)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_login


    override fun isFullScreen(): Boolean = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == GOOGLE_LOGIN_REQUEST){
            try {
                // getResult throws ApiException when sign-in fails, and the catch shows its status
                // name in a toast. A missing id is sent as "", while other missing fields stay
                // null.
                val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
                // Read from the launching intent, so it is null when the screen was opened through
                // start(context) or startNewTask.
                val country = intent.getStringExtra("countryCode")
                mPresenter.doLogin(
                    "google",
                    account?.idToken,
                    account?.id ?: "",
                    account?.email,
                    account?.displayName,
                    account?.photoUrl?.toString(),
                    country
                )
            } catch (e: ApiException) {
                ToastUtils.showShort("Login with google failed:${GoogleSignInStatusCodes.getStatusCodeString(e.statusCode)}")
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after the default back handling. For a logged-in user whose stored region is
        // "china", that region is applied again.
        if (UserDataHelper.getInstance().isLogin()) {
            with(UserDataHelper.getInstance().getUserInfo()) {
                if (this?.region == "china") {
                    CommonUtils.switchRegion(this.region ?: "china")
                }
            }
        }
    }



    override fun loginSuccess(info: LoginResponse) {
        GoogleLoginLiveData.get().value = true
        ToastUtils.showShort("Login successfully")
        // A fresh client with default options is built and signed out, which clears the cached
        // Google account on this device.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        googleSignInClient.signOut()
        // CommonUtils.doLogin runs on the IO dispatcher. Only after it returns does the main
        // thread leave this screen.
        lifecycleScope.launch(Dispatchers.IO) {
            CommonUtils.doLogin(info.user)
            withContext(Dispatchers.Main) {
                // In add-account mode AddAccountLiveData is notified and RESULT_OK returned,
                // otherwise MainActivity opens.
                if (intent.getBooleanExtra("addAccount", false)) {
                    AddAccountLiveData.get().postValue(true)
                    setResult(RESULT_OK)
                    finish()
                } else {
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun bindPresenter() = LoginPresenter(this)

    companion object {
        const val GOOGLE_LOGIN_REQUEST = 0X64

        // FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the task and closes the
        // activities above it. No extras are added, so the country comes from ip_info. A null
        // context does nothing.
        fun start(context: Context?) {
            context ?: return
            val starter = Intent(context, LoginActivity::class.java)
            starter.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context?.startActivity(starter)
        }

        // FLAG_ACTIVITY_NEW_TASK is added so this can be called from a context that is not an
        // Activity.
        fun startNewTask(context: Context?) {
            context ?: return
            val starter = Intent(context, LoginActivity::class.java)
            starter.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(starter)
        }

        // Builds the intent without starting it, for a launcher that waits for RESULT_OK after a
        // successful login.
        fun startIntent(context: Context, country: String?, countryCode: String?) : Intent{
            val starter = Intent(context, LoginActivity::class.java)
            starter.putExtra("addAccount", true)
            starter.putExtra("country", country)
            starter.putExtra("countryCode", countryCode)
            return starter
        }

        //country:地区名称
        fun start(context: Context?, country: String?, countryCode: String?) {
            // Opens a normal login with the country preset. A null or blank country falls back to
            // ip_info.
            context ?: return
            val starter = Intent(context, LoginActivity::class.java)
            starter.putExtra("country", country)
            starter.putExtra("countryCode", countryCode)
            context?.startActivity(starter)
        }
    }

}
