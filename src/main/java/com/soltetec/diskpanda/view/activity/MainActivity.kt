/*
 * Hosts the main screen. It picks a fragment layout by orientation, restores the last audio
 * playback, and sends incoming work to the matching screen or dialog: notification extras, share
 * deep links, share links copied to the clipboard, QR scan results and EventBus events. initView
 * builds the fragments and runs a one-time update check. initData then handles shortcut and share
 * intents, registers the push token, reads notification extras and attaches the LiveData
 * observers. A login-failure signal runs doSignOut, which either falls back to a stored main
 * account or opens a login screen, and orientation or night-mode changes rebuild fragments, bars
 * and skin.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONObject
import com.google.firebase.iid.FirebaseInstanceId
import com.google.zxing.integration.android.IntentIntegrator
import com.gyf.immersionbar.ImmersionBar
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityMainBinding
import com.soltetec.diskpanda.event.SaveShareFilesEvent
import com.soltetec.diskpanda.event.SignOutEvent
import com.soltetec.diskpanda.event.ThemeModeEvent
import com.soltetec.diskpanda.livedata.AudioListLiveData
import com.soltetec.diskpanda.livedata.FirstLoadFileListLiveData
import com.soltetec.diskpanda.livedata.LoginAccountChangedLiveData
import com.soltetec.diskpanda.livedata.LoginFailureLiveData
import com.soltetec.diskpanda.livedata.ThemeModeLiveData
import com.soltetec.diskpanda.livedata.TranscodeCompleteLiveData
import com.soltetec.diskpanda.model.FileInfoResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.MusicSaveItem
import com.soltetec.diskpanda.model.ShareFileData
import com.soltetec.diskpanda.model.ShareFileNotice
import com.soltetec.diskpanda.receiver.NetStateChangeReceiver
import com.soltetec.diskpanda.service.MusicPlayService
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.config.ConfigUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.helper.UserInfoJsonHelper
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.ActivityUtils
import com.soltetec.diskpanda.utils.tool.ClipboardUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.update.UpdateChecker
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity
import com.soltetec.diskpanda.view.activity.file.OpenShareActivity
import com.soltetec.diskpanda.view.activity.file.TransferActivity
import com.soltetec.diskpanda.view.activity.search.SearchFileActivity
import com.soltetec.diskpanda.view.activity.share.AddShareFileActivity
import com.soltetec.diskpanda.view.dialog.AccountManagerDialog
import com.soltetec.diskpanda.view.dialog.AppUpdateDialog
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import com.soltetec.diskpanda.view.dialog.ReviewDialogFragment
import com.soltetec.diskpanda.view.dialog.ReviewNoticeDialog
import com.soltetec.diskpanda.view.dialog.ServiceInfoDialog
import com.soltetec.diskpanda.view.fragment.AudioPlayControlFragment
import com.soltetec.diskpanda.view.fragment.CloudTaskCompleteFragment
import com.soltetec.diskpanda.view.fragment.MainFragment
import com.soltetec.diskpanda.view.fragment.main.FilePreviewFragment
import com.soltetec.diskpanda.viewmodel.MainViewModel
import io.reactivex.Observable
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.SkinCompatManager
import skin.support.widget.SkinCompatSupportable

/**
 * applySkin, required by SkinCompatSupportable, only re-applies the status and navigation bar
 * styling through initStatusBar.
 */
class MainActivity : BaseBindingActivity(), SkinCompatSupportable {

    private val binding by ActivityDataBindingDelegate(ActivityMainBinding::class.java, this)

    private val viewModel by viewModels<MainViewModel>()

    /**
     * Set only when initFragment runs in landscape. After a rotation to portrait the field still
     * holds the removed instance, whose isVisible is false, so onBackPressed falls through to the
     * portrait branch.
     */
    private var mainFragment: MainFragment? = null

    /**
     * Set only when initFragment runs in portrait. onBackPressed asks it whether it consumed the
     * back press.
     */
    private var filePreviewFragment: FilePreviewFragment? = null
    override fun initView() {
        val mainFrameLayout: FrameLayout = binding.mainFrameLayout
        initFragment()

        // The update check runs only on the internal channel and at most once per activity
        // instance, because the checkUpdate flag is set right after. The callback runs the
        // checkUpdate() method, which shares its name with the flag.
        if (MyApplication.channel == "internal_channel" && !checkUpdate) {
            UpdateChecker.checkUpdate(this) { checkUpdate() }
            checkUpdate = true
        }

        val allLocale = getAllLocale()

    }

    /**
     * removeAll runs first on every call because onConfigurationChanged calls this again. Without
     * it the old main or preview fragment and the audio controller would stack on top of the new
     * ones. Landscape gets MainFragment and portrait gets FilePreviewFragment, and the audio
     * controller is always re-added into flMusicController.
     */
    private fun initFragment() {
        if (CommonUtils.isScreenLandscape(this)) {
            FragmentUtils.removeAll(supportFragmentManager)
            mainFragment = MainFragment()
            FragmentUtils.add(supportFragmentManager, mainFragment!!, R.id.mainFrameLayout)
        } else {
            FragmentUtils.removeAll(supportFragmentManager)
            filePreviewFragment = FilePreviewFragment.newInstance()
            FragmentUtils.add(supportFragmentManager, filePreviewFragment!!, R.id.mainFrameLayout)
        }
        FragmentUtils.add(
            supportFragmentManager,
            AudioPlayControlFragment(),
            R.id.flMusicController
        )
    }

    /**
     * Builds one Locale per ISO country code with an empty language, so "FR" becomes Locale("",
     * "FR"). The list keeps the order returned by Locale.getISOCountries.
     */
    fun getAllLocale(): List<Locale> {
        val list = arrayListOf<Locale>()

        val countries = Locale.getISOCountries();

        countries.forEach {
            list.add(Locale("", it))
        }

        return list;
    }


    /**
     * Order of steps: the loading view is bound first, and a search shortcut opens search with
     * empty arguments. Then come share deep links, push token, notification extras, observers and
     * audio restore. An empty or unknown action skips the shortcut branch.
     */
    override fun initData() {
        viewModel.setLoadingView(this)
        when (intent.action) {
            "com.soltetec.diskpanda.shortcuts.search" -> {
                SearchFileActivity.start(this, "", null, "", "")
            }
        }
        dealOpenShare(intent)
        initPushToken()
        handleParam(intent)
        observeData()
        //播放音频
        dealMusicPlay()
    }

    /**
     * Restores the last played audio from the JSON saved under "last_music_item" on an IO
     * coroutine. Three cases: a local file, a saved audio list, or a single cloud file rebuilt
     * from fid and fid_org. A blank value does nothing, and any parse or start exception is
     * swallowed, so broken saved data just skips the restore.
     */
    private fun dealMusicPlay() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val musicLastStr = SPStaticUtils.getString("last_music_item", "")
                if (!musicLastStr.isNullOrBlank()) {
                    val musicItem = JSONObject.parseObject(musicLastStr, MusicSaveItem::class.java)
                    if (musicItem.local) {
                        MusicPlayService.start(
                            this@MainActivity,
                            musicItem.localPath,
                            musicItem.currLocalFid,
                            true,
                            false
                        )
                    } else if (musicItem.audioList) {
                        // postValue is needed because this runs on Dispatchers.IO, where setting a
                        // LiveData value directly throws. The list is posted before the service is
                        // started with the saved position.
                        AudioListLiveData.get().postValue(musicItem.audioLists)
                        MusicPlayService.start(
                            this@MainActivity,
                            musicItem.currPos,
                            musicItem.shareFid,
                            musicItem.fromUid,
                            musicItem.list_fid,
                            musicItem.owner_uid,
                            false
                        )
                    } else {
                        val filePreviewModel = FilePreviewModel()
                        filePreviewModel.fid = musicItem.fid
                        filePreviewModel.fid_org = musicItem.fid_org
                        MusicPlayService.start(
                            this@MainActivity,
                            filePreviewModel,
                            musicItem.shareFid,
                            musicItem.fromUid,
                            false
                        )
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The token is sent again on every resume while logged in, in addition to the call in
     * initData.
     */
    override fun onResume() {
        super.onResume()
        initPushToken()
    }

    /**
     * 处理登录过期
     * 1先看下有没有json中存在的账号
     * 2不存在的话就先把所有的信息删除了
     * 3已经存在的话需要处理:主账号登录和不是主账号登录
     */
    private fun doSignOut() {
        // The shared observer is detached first so that further failure signals do not start a
        // second sign-out while this one runs. The observer is attached again when
        // LoginAccountChangedLiveData fires. The stored JSON for the original uid is deleted
        // before the remaining accounts are inspected.
        LoginFailureLiveData.get().removeObservers(this)
        lifecycleScope.launch(Dispatchers.IO) {
            UserInfoJsonHelper.getInstance()
                .deleteUserJson(UserDataHelper.getInstance().getOriUid())
            val userInfo = UserDataHelper.getInstance().getUserInfo()
            // A main account losing its login clears every stored account and goes to the login
            // screen for the current channel. A secondary account tries to fall back to the stored
            // main account.
            if (userInfo?.mainAccount == true) {   //主账号登录
                UserInfoJsonHelper.getInstance().deleteAll()
                ToastUtils.showShort(getString(R.string.login_information_is_expired))
                if (MyApplication.channel == "international_channel") {
                    LoginActivity.startNewTask(this@MainActivity)
                } else {
                    AccountLoginActivity.startNewTask(this@MainActivity)
                }
                finish()
            } else {
                // No other stored accounts are left, so there is nothing to switch to and the user
                // must log in again.
                if (UserInfoJsonHelper.getInstance().users.isEmpty()) {
                    ToastUtils.showShort(getString(R.string.login_information_is_expired))
                    if (MyApplication.channel == "international_channel") {
                        LoginActivity.startNewTask(this@MainActivity)
                    } else {
                        AccountLoginActivity.startNewTask(this@MainActivity)
                    }
                    finish()
                } else {
                    val mainAccount = UserInfoJsonHelper.getInstance().getMainAccount()
                    if (mainAccount != null) {
                        // Logs in as the stored main account and switches to its region before the
                        // channel, user info and toast are updated on the main thread.
                        CommonUtils.doLogin(mainAccount)
                        CommonUtils.switchRegion(mainAccount.region)
                        withContext(Dispatchers.Main) {
                            // The region maps to a channel: "china" to internal, "world" to
                            // international, "soltetec" to test; any other region keeps the current
                            // channel.
                            if (mainAccount.region == "china") {
                                SettingManager.saveChannel("internal_channel")
                            } else if (mainAccount.region == "world") {
                                SettingManager.saveChannel("international_channel")
                            } else if (mainAccount.region == "soltetec") {
                                SettingManager.saveChannel("test_channel")
                            }
                            UserDataHelper.getInstance().loadUserInfo()
                            ToastUtils.showShort(getString(R.string.login_information_is_expired_switch_account))
                        }
                    } else {
                        // No main account was found among the stored users. Here the channel test
                        // is written the other way round: only the internal channel opens
                        // AccountLoginActivity, and every other channel opens LoginActivity.
                        ToastUtils.showShort(getString(R.string.login_information_is_expired))
                        if (MyApplication.channel == "internal_channel") {
                            AccountLoginActivity.startNewTask(this@MainActivity)
                        } else {
                            LoginActivity.startNewTask(this@MainActivity)
                        }
                        finish()
                    }

                }
            }
        }

    }

    /**
     * Id of the last share opened from the clipboard. It stops the same copied link from reopening
     * the share each time the file list first loads. It starts as "", which never equals a
     * non-blank id.
     */
    private var lastDealId: String? = ""
    private fun observeData() {

        // Each first-load emission reads the clipboard. A link is acted on only when MainActivity
        // is the top activity and the text contains both MyApplication.appUrl and "Link".
        FirstLoadFileListLiveData.get().observeInActivity(this, Observer {
            //识别剪贴板中的分享链接
            val text = ClipboardUtils.getText()
            if (!text.isNullOrBlank()) {
                Observable.just(text).map {
                    val topActivity = ActivityUtils.getTopActivity()
                    if (topActivity is MainActivity) {
                        if (it.contains(MyApplication.appUrl) && it.contains("Link")) {
                            if (!it.contains("Password")) {
                                // Without a password, "Link:" is stripped and the last path
                                // segment of the rest is the share id. For a text whose URL path
                                // ends in abc123 the share abc123 opens with an empty password.
                                val str = "Link:".toRegex().replace(it, "");
                                val uri = Uri.parse(str);
                                val pathSegments = uri.pathSegments
                                val last = pathSegments.lastOrNull()
                                if (!last.isNullOrBlank() && last != lastDealId) {
                                    lastDealId = last
                                    OpenShareActivity.start(this@MainActivity, last, "")
                                }
                            } else {
                                // With a password, both labels are removed and the text must split
                                // on newlines into exactly two parts: the URL and the password.
                                // For example "Link:<url>\nPassword:x9" gives ["<url>", "x9"]. A
                                // third line, even an empty trailing one, makes the size check
                                // fail and nothing opens.
                                val str = "Link:".toRegex().replace(it, "");
                                val str_pwd = str.replace("Password:", "");
                                val split = str_pwd.split("\n")
                                if (split.size == 2) {
                                    val pwd = split.getOrNull(1)
                                    val uri = Uri.parse(split[0])
                                    val pathSegments = uri.pathSegments
                                    val last = pathSegments.lastOrNull()
                                    if (!last.isNullOrBlank() && last != lastDealId) {
                                        lastDealId = last
                                        OpenShareActivity.start(this@MainActivity, last, pwd)
                                    }
                                }
                            }
                        }
                    }

                }.compose(RxUtils.rxSchedulerHelper())
                    .`as`(RxUtils.bindLifecycleOwner(this))
                    .subscribeTo(onRequest = { })
            }
        })
        // Attaches the shared sign-out observer again after an account change, because doSignOut
        // removed it.
        LoginAccountChangedLiveData.get().observeInActivity(this, Observer {
            LoginFailureLiveData.get().observeInActivity(this, observe)
        })
        LoginFailureLiveData.get().observeInActivity(this, observe)

        // Receives the fid set by handleParam's "transcoding_complete" branch and opens that file
        // through checkFile.
        TranscodeCompleteLiveData.get().observeInActivity(this, Observer {
            checkFile(it)
        })

        // Any theme-mode emission re-applies full-screen mode, whatever the value.
        ThemeModeLiveData.get().observeInActivity(this, Observer {
            initFullScreen()
        })
    }

    /**
     * Fetches the file info and keeps it in filePreviewModel for the onNext step. It then asks the
     * server whether the file sits under a sub directory only when it has no sub_fid and is not
     * shared. Otherwise an empty map is passed on, and onNext decides how to open the file from
     * the file fields and that map.
     */
    private fun checkFile(fid: String) {
        var filePreviewModel: FilePreviewModel? = null
        Api.getFileInfo(fid).request()
            .compose(RxUtils.rxTranslate2Bean(FileInfoResponse::class.java))
            .flatMap {
                filePreviewModel = it.file
                val file = filePreviewModel
                lateinit var checkSub: Observable<String>

                // A null file gives a null sub_fid, which counts as blank, so the check falls
                // through to checkFileSub. onNext then does nothing because filePreviewModel is
                // null.
                if (file?.sub_fid != "0" && !file?.sub_fid.isNullOrBlank()) {
                    return@flatMap Observable.just(HashMap<String, Any>())
                }
                if (file?.is_shared == 1) {
                    return@flatMap Observable.just(HashMap<String, Any>())
                }
                checkSub = Api.checkFileSub(fid, "0").request()
                checkSub.compose(
                    RxUtils.rxTranslate2Bean(
                        HashMap::class.java
                    )
                )

            }.transform(this).subscribeTo({
                // On failure the loading view is hidden and the error message is shown in a toast.
                hideLoadingView()
                ToastUtils.showShort("Load failed:${it.message}")
            }, onRequest = {
                showLoadingView()
            }, onNext = {
                hideLoadingView()
                filePreviewModel?.let { file ->
                    //没有子目录
                    if (file.sub_fid == "0" || file.sub_fid.isNullOrBlank()) {
                        // Shared files and files whose from_dir_is_sub is neither "0" nor blank
                        // open with the extra flag 1. A key missing from the response becomes
                        // "null" through toString, so it also takes the flagged branch. An empty
                        // map reaches this branch only when the file is shared, which is handled
                        // first.
                        if (file.is_shared == 1) {
                            FileOpenUtils.singleOpenFile(
                                this,
                                file,
                                "",
                                "",
                                1,
                                fragmentManager = supportFragmentManager
                            )
                        } else if (it["from_dir_is_sub"].toString() == "0" || it["from_dir_is_sub"].toString()
                                .isBlank()
                        ) {
                            FileOpenUtils.singleOpenFile(
                                this, file, "", "", fragmentManager = supportFragmentManager
                            )
                        } else {
                            FileOpenUtils.singleOpenFile(
                                this,
                                file,
                                "",
                                "",
                                1,
                                fragmentManager = supportFragmentManager
                            )
                        }
                    } else {     //有子目录
                        // A file with a sub_fid opens with that sub_fid and its owner uid instead
                        // of empty strings.
                        FileOpenUtils.singleOpenFile(
                            this,
                            file,
                            file.sub_fid,
                            file.uid,
                            fragmentManager = supportFragmentManager
                        )
                    }


                }
            })
    }

    /**
     * Reads the remote config integers, each defaulting to 0. The update dialog appears at most
     * once per instance and only when apk_latest_version is above 56, and its last argument is
     * true when apk_version_code_min is 56 or less. For example, latest 60 with min 58 shows the
     * dialog with false. A non-blank service_info JSON then shows its title and info, and a
     * missing key is shown as "null".
     */
    private fun checkUpdate() {
        val apkLatestVersion =
            ConfigUtils.readIntegerConfig("apk_latest_version", 0)
        val apkVersionCodeMin =
            ConfigUtils.readIntegerConfig("apk_version_code_min", 0)
        if (!updateShow && apkLatestVersion > 56) {
            updateShow = true
            val apkTitle =
                ConfigUtils.readStringConfig("apk_title")
            val apkInfo =
                ConfigUtils.readStringConfig("apk_info")
            AppUpdateDialog(
                this,
                apkTitle,
                apkInfo,
                apkVersionCodeMin <= 56
            ).show()
        }

        val serviceInfo =
            ConfigUtils.readStringConfig("service_info")
        if (!serviceInfo.isNullOrBlank()) {
            val infoData = JSONObject.parseObject(serviceInfo, HashMap::class.java)
            ServiceInfoDialog(
                this,
                infoData["title"].toString(),
                infoData["info"].toString()
            ).show()
        }
    }

    /**
     * Does nothing while logged out. The internal channel sends the token already stored in
     * MyApplication. Other channels fetch the Firebase instance id, store its token, then send it.
     * A failed task sends nothing, and a missing result sends a null token.
     */
    private fun initPushToken() {
        if (UserDataHelper.getInstance().isLogin()) {
            if (MyApplication.channel == "internal_channel") {  //友盟的token
                viewModel.registerFireBaseToken(MyApplication.umToken)
            } else {               //firebase
                FirebaseInstanceId.getInstance().instanceId
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            return@addOnCompleteListener
                        }
                        // Get new Instance ID token
                        val token = task.result?.token
                        MyApplication.firebaseToken = token
                        viewModel.registerFireBaseToken(MyApplication.firebaseToken)
                    }
            }
        }
    }

    /**
     * Guards the update dialog so it appears at most once per activity instance.
     */
    private var updateShow = false
    /**
     * Guards the update check in initView. It is an instance field, so a new MainActivity checks
     * again.
     */
    private var checkUpdate = false

    /**
     * One shared instance, so that doSignOut can detach it and observeData can attach the same
     * observer again. The Boolean value is ignored: any emission posts SignOutEvent and then signs
     * out.
     */
    val observe = Observer<Boolean> {
        EventBus.getDefault().post(SignOutEvent())
        doSignOut()
    }

    //处理打开的分享链接
    private fun dealOpenShare(intent: Intent?) {
        // Reads shareid, region and pwd from the deep link. Without a shareid nothing happens.
        // When the link's region differs from the logged-in user's region, or there is no user
        // info and the link has a region, a dialog offers to open the account manager instead of
        // opening the share.
        val shareId = intent?.data?.getQueryParameter("shareid")
        val region = intent?.data?.getQueryParameter("region")
        val pwd = intent?.data?.getQueryParameter("pwd")
        if (!shareId.isNullOrBlank()) {
            val data = UserDataHelper.getInstance().getUserInfo()
            if (region != data?.region) {
                MsgHintDialog.Builder(this)
                    .setTitle(getString(R.string.switch_account))
                    .setContent(
                        String.format(
                            getString(R.string.share_file_region_hint),
                            if (region == "china") getString(R.string.region_international) else getString(
                                R.string.region_china
                            ),
                            if (region == "china") getString(R.string.region_china) else getString(
                                R.string.region_international
                            )
                        )
                    ).setPositiveText(getString(R.string.switch_account))
                    .setNegativeText(getString(R.string.cancel))
                    .setActionListener {
                        val accountManagerDialog = AccountManagerDialog()
                        accountManagerDialog.show(
                            supportFragmentManager,
                            AccountManagerDialog::class.java.simpleName
                        )
                    }
                    .create()
                    .show()
            } else {
                // Same region: opens the share with the link's password, and a non-blank
                // request_id is handed to the view model.
                OpenShareActivity.start(this, shareId, pwd)
                val requestId = intent?.data?.getQueryParameter("request_id")
                if(!requestId.isNullOrBlank()){
                    viewModel.dealRequestId(requestId)
                }
            }
        }
    }

    /**
     * Notification extras and share links of the new intent are handled from the parameter. The
     * activity's intent property is not replaced, and the search shortcut action is not checked
     * here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handleParam(it)
        }

        dealOpenShare(intent)
    }


    //FragmentPagerAdapter 中 fragment 的 tag
    private fun makeFragmentName(id: Int): String {
        // Builds a tag in FragmentPagerAdapter's form. With id 2 it gives "android:switcher:" plus
        // the mainFrameLayout resource id, then ":2".
        return "android:switcher:" + R.id.mainFrameLayout.toString() + ":" + id
    }

    /**
     * 统一处理二维码
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful QR scans are handled. Scanned text starting with "tv_login" is passed
        // whole to the view model, and anything else is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentIntegrator.REQUEST_CODE) {     //扫描二维码
                val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
                val contents = result.contents
                if (contents.startsWith("tv_login")) {     //tv扫码登录
                    viewModel.doTvLogin(contents);
                }
            }

        }
    }

    /**
     * Runs on the main thread for SaveShareFilesEvent, which this activity receives because
     * enableEventBus returns true. A saved directory opens in DirectoryThroughActivity, and any
     * other file opens directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun saveFilesSuccess(event: SaveShareFilesEvent) {
        if (event.filePreviewModel.is_dir == 1) {
            DirectoryThroughActivity.start(this, event.filePreviewModel)
        } else {
            FileOpenUtils.singleOpenFile(
                this,
                event.filePreviewModel,
                fragmentManager = supportFragmentManager
            )
        }
    }

    /**
     * Deduplicates notifications by message id. A message id equal to the stored one is skipped,
     * and an intent without a stored id is always handled. Messages for a uid other than the
     * current original uid are dropped before the id is saved, so a dropped message is not
     * remembered. After routing by type the message id is stored, which stops the same
     * notification from reopening its screen.
     */
    private fun handleParam(intent: Intent) {
        val oldMsgId = SPStaticUtils.getString("google.message_id", null)
        val msgId = intent.getStringExtra("google.message_id")
        if (oldMsgId == null || oldMsgId != msgId) {
            //非当前账号的跳转信息 直接丢弃
            val toUid = intent.getStringExtra("to_uid")
            if (toUid != UserDataHelper.getInstance().getOriUid()) {
                return
            }
            //处理跳转
            val type = intent.getStringExtra("type");
            when (type) {
                "reply" -> {
                    //拼接指定文件评论内容
                    val log_fid = intent.getStringExtra("fid")
                    val owner_uid = intent.getStringExtra("owner_uid")
                    val is_at_comment = intent.getStringExtra("is_at_comment")
                    val comment_id = intent.getStringExtra("comment_id")
                    val comment_content = intent.getStringExtra("comment")
                    //弹出评论的页面
                    val reviewDialogFragment =
                        ReviewNoticeDialog.newInstance(log_fid, owner_uid, comment_id, is_at_comment)
                    // Opens the comment notice for the file, owner and comment named in the
                    // extras.
                    reviewDialogFragment.show(
                        supportFragmentManager,
                        ReviewDialogFragment::class.java.simpleName
                    )
                }
                "offline_download" -> {
                    //跳转到云下载任务列表把
                    val state = intent.getStringExtra("success")
                    // A success value of "1" shows the completed cloud task dialog. Any other
                    // value, including a missing one, opens the transfer screen on the cloud task
                    // list.
                    if (state == "1") {
                        val cloudTaskCompleteFragment = CloudTaskCompleteFragment()
                        cloudTaskCompleteFragment.show(
                            supportFragmentManager,
                            CloudTaskCompleteFragment::class.java.simpleName
                        )
                    } else {
                        TransferActivity.start(this, "cloud_task_action")
                    }
                }
                "invite" -> {
                    //添加分享到文件的时候

                    val from_uid = intent.getStringExtra("uid")
                    val fid = intent.getStringExtra("pk")
                    val from_name = intent.getStringExtra("username")
                    val file_name = intent.getStringExtra("file_name")
                    val file_uid = intent.getStringExtra("file_uid")
                    val time = intent.getStringExtra("time")
                    // Builds the notice shown by AddShareFileActivity from the extras. A missing
                    // time becomes 0, while a non-numeric time makes toLong throw
                    // NumberFormatException.
                    val shareFileData = ShareFileData(
                        file_name = file_name,
                        from_username = from_name,
                    )
                    val file = ShareFileNotice(
                        uid = from_uid,
                        pk = fid,
                        add_time = time?.toLong() ?: 0,
                        data = shareFileData
                    )
                    AddShareFileActivity.start(
                        this, file
                    )
                }
                "family_invite" -> {
                    //查看家庭的邀请
                    val master_uid = intent.getStringExtra("master_uid")
                    val to_uid = intent.getStringExtra("to_uid")
                    val master_email = intent.getStringExtra("master_email")
                    val master_username = intent.getStringExtra("master_username")
                    val master_avatar = intent.getStringExtra("master_avatar")
                    // Passes the inviting master's avatar, name, email and uid to the accept
                    // screen.
                    AcceptFamilyInviteActivity.start(
                        this,
                        master_avatar, master_username, master_email, master_uid
                    )
                }
                "transcoding_complete" -> {
                    //查看指定视频
                    val fid = intent.getStringExtra("fid")
                    val uid = intent.getStringExtra("uid")
                    val file_name = intent.getStringExtra("file_name")
                    // Sets the value on the calling thread. The TranscodeCompleteLiveData observer
                    // in observeData then turns it into checkFile(fid).
                    TranscodeCompleteLiveData.get().value = fid
                }
            }
            SPStaticUtils.put("google.message_id", msgId)
        }
    }

    /**
     * Time of the last "press again" toast, in milliseconds. 0 means the first press always shows
     * the toast.
     */
    private var mExitTime = 0L


    /**
     * Exit needs two back presses within 2000 ms. With presses at t=0 and t=1500 the second one
     * exits, while a press at t=2500 only shows the toast again. In landscape MainFragment may
     * consume the press first. In portrait the exit logic runs only when filePreviewFragment
     * reports it did not handle the press, and a null fragment makes the press do nothing.
     */
    override fun onBackPressed() {
        if (mainFragment?.isVisible == true) {
            if (mainFragment?.needBack() == true) {
                return
            }
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtils.showShort("Press again to quit")
                mExitTime = System.currentTimeMillis()
            } else {
                super.onBackPressed()
            }
        } else {
            if (filePreviewFragment?.isDealBack() == false) {
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    ToastUtils.showShort("Press again to quit")
                    mExitTime = System.currentTimeMillis()
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The network state receiver is registered on every start and unregistered only in
        // onDestroy.
        NetStateChangeReceiver.registerReceiver(this)
    }

    override fun onDestroy() {
        // Resets the shared flag so the next MainActivity starts with closeTrafficHint false.
        closeTrafficHint = false
        NetStateChangeReceiver.unRegisterReceiver(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Lives in the companion, so its value is shared by every instance until onDestroy clears
         * it.
         */
        var closeTrafficHint = false

        /**
         * Starts MainActivity with the given action. The default "" matches no shortcut branch in
         * initData.
         */
        fun start(context: Context, action: String = "") {
            val intent = Intent(context, MainActivity::class.java)
            intent.action = action
            context.startActivity(intent)
        }
    }


    override fun enableEventBus() = true

    /**
     * Re-applies bar styling when the skin changes, so the bar colors follow getStatusColor for
     * the new skin.
     */
    override fun applySkin() {
        initStatusBar()
    }

    override fun initListener() {

    }

    /**
     * Landscape uses full-screen mode. Portrait colors both the status bar and the navigation bar
     * with getStatusColor, with automatic dark icons.
     */
    private fun initStatusBar() {
        if (CommonUtils.isScreenLandscape(this)) {
            initFullScreen()
        } else {
            ImmersionBar.with(this).statusBarColor(getStatusColor()).autoDarkModeEnable(true)
                .navigationBarColor(getStatusColor())
                .init()
        }
    }

    /**
     * Applies the bar styling itself each time it is asked and returns false.
     */
    override fun needImmersionBar(): Boolean {
        initStatusBar()
        return false
    }

    /**
     * Rebuilds the fragments for the new orientation and re-styles the bars. In "Automatic" theme
     * mode it also follows the system night flag: day saves false and loads the "white" skin with
     * strategy 1, and night saves true and restores the default theme. Both post ThemeModeEvent.
     * An undefined night flag changes nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initFragment()
        initStatusBar()
        //如果是自动模式，需要自行重新设置
        if (SettingManager.getThemeMode() == "Automatic") {
            when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                // 浅色模式
                Configuration.UI_MODE_NIGHT_NO -> {
                    SettingManager.saveNightMode(false)
                    //自动时 切换为日间主题
                    SkinCompatManager.getInstance().loadSkin(
                        "white",
                        null,
                        1
                    )
                    EventBus.getDefault().post(ThemeModeEvent())
                }

                // 深色模式
                Configuration.UI_MODE_NIGHT_YES -> {
                    SettingManager.saveNightMode(true)
                    SkinCompatManager.getInstance().restoreDefaultTheme()
                    EventBus.getDefault().post(ThemeModeEvent())
                }
            }
        }
    }
}
