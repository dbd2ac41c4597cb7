/*
 * Account settings screen that shows the current user's email, avatar, name, membership badge,
 * UID, storage use and plan, and sends taps on its rows to other screens and dialogs. Both
 * initView and initData observe the same UserInfoLiveData, so every user update redraws both
 * groups of views, and for a VIP user it also starts a fresh plan request through getPlan.
 * Changing the avatar is a chain: EasyPhotos picks one photo, UCrop crops it square into a new
 * cache file whose Uri is kept in outUri, and onActivityResult passes that file to the view model
 * for upload. Signing out first signs out of Google, then doSignOut either clears the stored login
 * or switches to a saved main account.
 */
package com.soltetec.diskpanda.view.activity.setting

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityUserInfoBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.CurrentPlan
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideEngine
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.UriUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.helper.UserInfoJsonHelper
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.tool.ActivityUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.AccountLoginActivity
import com.soltetec.diskpanda.view.activity.LoginActivity
import com.soltetec.diskpanda.view.activity.MyPlanActivity
import com.soltetec.diskpanda.view.activity.payment.SpacePaymentActivity
import com.soltetec.diskpanda.view.dialog.AccountManagerDialog
import com.soltetec.diskpanda.view.dialog.EditInputDialog
import com.soltetec.diskpanda.viewmodel.UserInfoViewModel
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserInfoActivity : BaseBindingActivity() {

    /**
     * Built only when the sign-out row is tapped, and rebuilt on each tap.
     */
    private var mGoogleSignInClient: GoogleSignInClient? = null

    private val binding: ActivityUserInfoBinding by ActivityDataBindingDelegate(ActivityUserInfoBinding::class.java, this)

    override fun initListener() {
        binding.llPlan.setOnClickListener {
            startActivity(Intent(this@UserInfoActivity, MyPlanActivity::class.java))
        }

        binding.llSpace.setOnClickListener {
            startActivity(Intent(this@UserInfoActivity, SpacePaymentActivity::class.java))
        }

        binding.tvSwitchAccount.setOnClickListener {
            val dialog = AccountManagerDialog()
            dialog.show(supportFragmentManager, AccountManagerDialog::class.java.simpleName)
        }
        binding.llUsername.setOnClickListener {
            // The dialog starts with the current username, or empty text if no user is loaded yet,
            // and the entered name goes to the view model.
            EditInputDialog.Builder(this).setInitContent(UserInfoLiveData.get().value?.username ?: "")
                .setListener { name ->
                    viewModel.updateNickname(name)
                }.create().show()
        }
        // setCount(1) allows one selection only, so photos[0] in onResult is the whole result.
        binding.cvAvatar.setOnClickListener {
            EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance()) //参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽300px），加载引擎
                .setPuzzleMenu(false)
                .setCount(1)
                .start(object : SelectCallback() {
                    override fun onResult(photos: java.util.ArrayList<Photo>, isOriginal: Boolean) {
                        // Each pick gets a new cache file named by the current milliseconds. The
                        // Uri is kept in the field because the cropped image only comes back later
                        // in onActivityResult, which reads outUri.
                        outUri = Uri.fromFile(
                            File(
                                externalCacheDir,
                                System.currentTimeMillis().toString() + ".jpg"
                            )
                        )
                        // Forces a 1:1 crop capped at 1000 by 1000 pixels. UCrop returns to this
                        // activity with request code UCrop.REQUEST_CROP.
                        UCrop.of(photos[0].uri, outUri!!)
                            .withAspectRatio(1F, 1F)
                            .withMaxResultSize(1000, 1000)
                            .start(this@UserInfoActivity)
                    }

                    // Cancelling starts no crop and leaves outUri as it was.
                    override fun onCancel() {
                    }
                })
        }

        binding.tvSignOut.setOnClickListener {
            // The loading view covers the wait for the asynchronous Google sign-out.
            showLoadingView()
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()
            mGoogleSignInClient = GoogleSignIn.getClient(this@UserInfoActivity, gso);

            // The listener is tied to this activity. doSignOut only launches its coroutine, so
            // finish() runs without waiting for that work.
            mGoogleSignInClient?.signOut()?.addOnCompleteListener(this) {
                doSignOut()
                finish()
            }
        }

        binding.clEmail.setOnClickListener {
            // The visible arrow acts as the gate: initData hides it for verified or unverified
            // emails outside the internal channel, and there the row does nothing.
            if (binding.ivArrow3.visibility == View.VISIBLE) {
                startActivity(Intent(this@UserInfoActivity, EmailActivity::class.java))
            }
        }

        binding.flAccountSecurity.setOnClickListener {
            startActivity(Intent(this@UserInfoActivity, AccountSecurityActivity::class.java))
        }

        binding.toolBar.tvTitle.text = getString(R.string.mine_account)
    }

    /**
     * Has three outcomes. If the stored user is the main account, its saved JSON and all saved
     * users are deleted and the login screen opens. If it is a secondary account and a main
     * account is saved, the app logs into that main account instead. Otherwise the user info is
     * cleared and the login screen opens. The international channel uses LoginActivity, and every
     * other channel uses AccountLoginActivity.
     */
    private fun doSignOut() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Comparing with true treats missing user info as not the main account.
            if (UserDataHelper.getInstance().getUserInfo()?.mainAccount == true) {
                // The entry keyed by the original uid is deleted before deleteAll clears the rest.
                UserInfoJsonHelper.getInstance()
                    .deleteUserJson(UserDataHelper.getInstance().getOriUid())
                UserInfoJsonHelper.getInstance().deleteAll()
                UserDataHelper.getInstance().deleteUserInfo()
                ToastUtils.showShort(getString(R.string.login_information_is_expired))
                // Open activities are closed before the login screen starts as a new task.
                ActivityUtils.finishAllActivities()
                if (MyApplication.channel == "international_channel") {
                    LoginActivity.startNewTask(this@UserInfoActivity)
                } else {
                    AccountLoginActivity.startNewTask(this@UserInfoActivity)
                }
            } else {
                if (UserInfoJsonHelper.getInstance().users.isEmpty()) {
                    UserDataHelper.getInstance().deleteUserInfo()
                    ToastUtils.showShort(getString(R.string.login_information_is_expired))
                    ActivityUtils.finishAllActivities()
                    if (MyApplication.channel == "international_channel") {
                        LoginActivity.startNewTask(this@UserInfoActivity)
                    } else {
                        AccountLoginActivity.startNewTask(this@UserInfoActivity)
                    }
                } else {
                    // A secondary account falls back to the saved main account, if there is one.
                    val mainAccount = UserInfoJsonHelper.getInstance().getMainAccount()
                    if (mainAccount != null) {
                        CommonUtils.doLogin(mainAccount)
                        CommonUtils.switchRegion(mainAccount.region)
                        // The channel save and the toast run on the main thread. The login and
                        // region switch above stay on the IO dispatcher.
                        withContext(Dispatchers.Main) {
                            // Region names map to channels: "china" to internal, "world" to
                            // international, "soltetec" to test. Any other region leaves the saved
                            // channel unchanged.
                            if (mainAccount.region == "china") {
                                SettingManager.saveChannel("internal_channel")
                            } else if (mainAccount.region == "world") {
                                SettingManager.saveChannel("international_channel")
                            } else if (mainAccount.region == "soltetec") {
                                SettingManager.saveChannel("test_channel")
                            }
                            ToastUtils.showShort(getString(R.string.login_information_is_expired_switch_account))
                        }
                    } else {
                        UserDataHelper.getInstance().deleteUserInfo()
                        ToastUtils.showShort(getString(R.string.login_information_is_expired))
                        ActivityUtils.finishAllActivities()
                        if (MyApplication.channel == "international_channel") {
                            LoginActivity.startNewTask(this@UserInfoActivity)
                        } else {
                            AccountLoginActivity.startNewTask(this@UserInfoActivity)
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        viewModel.setLoadingView(this)
        UserInfoLiveData.get().observe(this) {
            if (it != null) {
                // An unverified, non-blank email gets a coloured suffix on the internal channel,
                // and on other channels it shows as plain text with the arrow hidden. An
                // unverified blank email leaves tvEmail untouched. A verified email is always
                // shown, and only outside the internal channel is the arrow hidden.
                if (it.email_verified == 0) {
                    if (!it.email.isNullOrBlank()) {
                        if (MyApplication.channel == "internal_channel") {
                            SpanUtils.with(binding.tvEmail)
                                .addText(
                                    it.email + " ", 14,
                                    if (SettingManager.isNightMode())
                                        R.color.second_main_text_color else R.color.second_main_text_color_white
                                )
                                .addText("待验证", 14, R.color.mainBlue)
                                .create()
                        } else {
                            binding.tvEmail.text = it.email
                            binding.ivArrow3.gone()
                        }
                    }
                } else {
                    if (MyApplication.channel == "internal_channel") {
                        binding.tvEmail.text = it.email
                    } else {
                        binding.tvEmail.text = it.email
                        binding.ivArrow3.gone()
                    }
                }
                binding.avatarView.setAvatar(it.avatar, it.username)
                binding.tvUsername.text = it.username
                // is_vip 1 with family 1 shows the family badge, is_vip 1 with any other family
                // value shows the VIP badge, and any is_vip other than 1 shows the free badge.
                if (it.is_vip == 1) {
                    if (it.family == 1) {
                        binding.ivVip.setImageResource(R.mipmap.ic_package_family)
                    } else {
                        binding.ivVip.setImageResource(R.mipmap.ic_package_vip)
                    }
                } else {
                    binding.ivVip.setImageResource(R.mipmap.ic_package_free)
                }
            }
        }
    }

    /**
     * Null until the first photo pick. It holds the crop destination until the crop result comes
     * back.
     */
    var outUri: Uri? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Only a successful crop is handled. Other request codes and results other than
                // RESULT_OK are ignored.
                UCrop.REQUEST_CROP -> {
                    viewModel.uploadAvatar(UriUtils.uri2File(outUri))
                }
            }
        }
    }

    private val viewModel: UserInfoViewModel by viewModels()

    /**
     * Posts user_current_plan and parses the reply as CurrentPlan. On success the plan row is
     * shown even if no user value is present, and the text is set only when a user is loaded and
     * is VIP.
     */
    private fun getPlan() {
        requestApi(lifecycleScope, CurrentPlan::class.java) {
            setApi(HttpRequest.post("user_current_plan").request())
            onSuccess {
                binding.llPlan.visible()
                // Inside apply, family belongs to the loaded user and it is the CurrentPlan reply.
                UserInfoLiveData.get().value?.apply {
                    if (UserDataHelper.getInstance().isVip()) {
                        // With auto-renew status 1, the auto_renew string is appended. A user
                        // family value of 2 switches to the family plan name and expiry.
                        if (it.renew_info?.auto_renew_status == 1) {
                            if (family == 2) {
                                // Expiry fields are in seconds, so they are multiplied by 1000
                                // before formatting. For example, 86400 becomes 86400000
                                // milliseconds.
                                binding.tvPlan.text =
                                    it.family_plan_package_name + " · " + TimeUtils.formatTime(
                                        it.family_plan_expire.toLong() * 1000,
                                        "MMM/dd/yyyy"
                                    ) + getString(
                                        R.string.auto_renew
                                    )
                            } else {
                                binding.tvPlan.text =
                                    it.package_name + " · " + TimeUtils.formatTime(
                                        it.current_plan_expire.toLong() * 1000,
                                        "MMM/dd/yyyy"
                                    ) + getString(
                                        R.string.auto_renew
                                    )
                            }
                        } else {
                            // Without auto-renew, the personal plan name and expiry are used
                            // whatever the family value is.
                            binding.tvPlan.text =
                                it.package_name + " · " + TimeUtils.formatTime(
                                    it.current_plan_expire.toLong() * 1000,
                                    "MMM/dd/yyyy"
                                )
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        // Each user update that reports VIP sends a new plan request. A non-VIP user has the plan
        // row hidden instead.
        UserInfoLiveData.get().observe(this) {
            if (it != null) {
                if (UserDataHelper.getInstance().isVip()) {
                    getPlan()
                } else {
                    binding.llPlan.gone()
                }

                binding.tvUid.text = it.uid_org

                // Used space comes from the emitted user, but the total comes from
                // CommonUtils.userSpace. Both are formatted by byte2FitMemorySize and joined with
                // " / ".
                binding.tvSpace.text =
                    FileUtils.byte2FitMemorySize(it.quota_used) + " / " + FileUtils.byte2FitMemorySize(
                        CommonUtils.userSpace
                    )
            }
        }
    }
}
