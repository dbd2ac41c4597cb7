/*
 * Entry screen that takes a file shared or opened from outside the app, or a search shortcut, and
 * sends the user on to the right screen. For file intents it asks for both storage permissions,
 * copies the incoming URI into a local file inside an Observable map step, then opens MainActivity
 * if one is already in ActivityUtils' list or SplashActivity otherwise, starts UploadService with
 * the copied file's URI and finishes. fileUri keeps the pending URI while the user visits the app
 * settings screen, so onActivityResult can repeat the permission request for the same file. Any
 * other action opens the splash screen and finishes.
 */
package com.soltetec.diskpanda.view.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.service.UploadService
import com.soltetec.diskpanda.utils.UriUtils
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.ActivityUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable

class StartActivity : BaseSimpleActivity() {

    companion object {
        /**
         * Request code for the app-details settings screen; onActivityResult matches it to retry
         * the permission request.
         */
        const val REQUEST_PERMISSION_SETTING: Int = 100
    }

    /**
     * Last URI being imported; set before leaving for settings and in goActivity, read back by
     * onActivityResult.
     */
    private var fileUri: Uri? = null

    override fun initData() {
        showLoadingView()
        dealAddFile()
    }

    override fun initListener() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_start
    }

    override fun initView() {
    }

    /**
     * 处理添加文件，如果有主窗口先打开主窗口
     */
    private fun dealAddFile() {
        val intent = this.intent
        var uri: Uri? = null
        // Intents whose data comes from the app's own file provider end the activity at once, with
        // no import.
        val authority = intent?.data?.authority
        if (authority == "com.soltetec.diskpanda.fileProvider") {
            finish()
            return
        }
        when (intent.action) {
            Intent.ACTION_VIEW -> {
                uri = intent.data
                requestPermission(uri)
            }
            Intent.ACTION_SEND -> {
                val clipData = intent.clipData
                if (clipData != null && clipData.itemCount > 0) {
                    clipData.getItemAt(0)
                }
                // The shared file is read from EXTRA_STREAM and may be null; goActivity reports a
                // null URI with a toast after permission is granted.
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM)
                requestPermission(uri)
            }
            "com.soltetec.diskpanda.shortcuts.search" -> {
                // Logged-out users always go through splash; logged-in users go straight to
                // MainActivity only when one already exists in the activity list.
                if (!UserDataHelper.getInstance().isLogin()) {
                    SplashActivity.start(this, intent.action)
                } else {
                    if (isHaveMainActivity()) {
                        MainActivity.start(this, intent.action)
                    } else {
                        SplashActivity.start(this, intent.action)
                    }
                }
                finish()
            }
            else -> {
                // This branch calls finish(), like the shortcut branch.
                SplashActivity.start(this)
                finish()
            }
        }
    }

    /**
     * 如果是通过应用外获取文件，需要申请存储权限
     */
    private fun requestPermission(uri: Uri?) {
        // requestEachCombined emits one combined result: granted only if both permissions are
        // granted, rationale true if any was denied without "never ask again", otherwise
        // permanently denied.
        RxPermissions(this).requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe {
            if (it.granted) {
                goActivity(uri)
            } else if (it.shouldShowRequestPermissionRationale) {
                // Accepting calls requestPermission again with the same uri, so the prompt repeats
                // until granted, permanently denied or quit.
                MsgHintDialog.Builder(this).setContent("We need write and read external storage permission to add file，request?")
                    .setNegativeText("quit")
                    .setNegativeActionListener {
                        finish()
                    }.setActionListener { requestPermission(uri) }
                    .create().show()
            } else {
                // Permanently denied: the system prompt no longer appears, so the only way forward
                // is the app settings page.
                MsgHintDialog.Builder(this)
                    .setContent("We need write and read external storage permission to add file，go request，you have denied permission,go setting?")
                    .setPositiveText("go setting")
                    .setNegativeText("quit")
                    .setNegativeActionListener {
                        finish()
                    }
                    .setActionListener {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", this.packageName, null)
                        // Only the settings screen is opened here. onActivityResult asks for the
                        // permission again when REQUEST_PERMISSION_SETTING comes back.
                        fileUri = uri
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING)
                    }
                    .create().show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from settings retries, whatever resultCode is; the new result decides between
        // import and the dialogs again.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            requestPermission(fileUri)
        }
    }

    /**
     * 跳转界面
     */
    private fun goActivity(uri: Uri?) {
        if (uri != null) {
            fileUri = uri
            // A failed copy in ob ends the activity and shows the error message in a toast.
            ob(uri).transform(this).subscribeTo({
                finish()
                ToastUtils.showShort("导入失败：" + it.message)
            }, onSubscribe = {
                showLoadingView()
            }, onSuccess = {
                if (isHaveMainActivity()) {
                    MainActivity.start(this)
                } else {
                    SplashActivity.start(this)
                }
                UploadService.start(
                    this,
                    it,
                    "0",
                    "",
                    "",
                    UserDataHelper.getInstance().getOriUid()
                )
                finish()
            })
        } else {
            ToastUtils.showShort("获取文件失败，资源为空")
            finish()
        }
    }

    private fun isHaveMainActivity(): Boolean {
        // Linear scan over the tracked activities; returns true on the first MainActivity found.
        val activityList = ActivityUtils.getActivityList()
        activityList.forEach {
            if (it is MainActivity) {
                return true
            }
        }
        return false
    }

    private fun ob(uri: Uri): Observable<Uri> {
        return Observable.just(uri).map {
            // The copy runs inside map, so an exception thrown here reaches goActivity's error
            // callback instead of crashing the subscriber.
            val file = UriUtils.uri2FileCopy(uri)
            Uri.fromFile(file)
        }
    }
}
