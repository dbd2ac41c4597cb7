/*
 * initData does all the work: it reads the action extra, picks exactly one next screen and
 * finishes. It checks sign-in first, then the channel, then the first-open flag. Because of that
 * order, a signed-in user never sees the guide, even on first launch.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.SPStaticUtils

/**
 * First screen after the launcher: sends a signed-in user to MainActivity (passing on the action
 * the app was opened with, e.g. the search shortcut) and a signed-out user to sign-in: the Google
 * sign-in screen on the international channel, otherwise the account sign-in screen, after the
 * agreement guide on first launch (GuideActivity clears "first_open" when the user agrees). The
 * splash itself always closes.
 */
class SplashActivity : BaseSimpleActivity() {

    companion object {
        private const val EXTRA_ACTION = "action"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, action: String? = null) {
            val intent = Intent(context, SplashActivity::class.java)
            // A null action is stored as a null extra and is read back as null.
            intent.putExtra(EXTRA_ACTION, action)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_splash

    override fun needFullscreen(): Boolean = true

    override fun initView() {
    }

    override fun initData() {
        val action = intent.getStringExtra(EXTRA_ACTION)
        when {
            // A missing action is replaced with an empty string before it is passed on.
            UserDataHelper.getInstance().isLogin() -> MainActivity.start(this, action ?: "")
            MyApplication.channel == "international_channel" -> LoginActivity.start(this)
            // The default is true, so a device with no stored flag goes to the guide.
            SPStaticUtils.getBoolean("first_open", true) ->
                startActivity(Intent(this, GuideActivity::class.java))
            else -> startActivity(Intent(this, AccountLoginActivity::class.java))
        }
        // The splash finishes right after starting the next screen, so pressing back there does
        // not return to it.
        finish()
    }

    override fun initListener() {
    }
}
