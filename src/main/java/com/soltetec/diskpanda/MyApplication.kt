/*
 * Starts the app process: it works out the device language and a distribution channel, points the
 * API host, site address and release-parameter lookup at that channel's servers, then sets up
 * toasts, the video player, skinning, push, page-state callbacks, logging and the theme. The
 * results are kept in the companion object's shared fields (deviceLang, channel, appUrl, appName)
 * for other code to read. Order matters here: initLanguage must run before initChannel, because
 * the default channel is picked from deviceLang. API.BASE_URL is built only after initChannel has
 * set API.MOVIE_HOST.
 */
package com.soltetec.diskpanda

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.view.Gravity
import androidx.multidex.MultiDexApplication
import com.alibaba.fastjson.JSONObject
import com.android.read.utils.ReadApp
import com.bradetro.videoplayer.VideoPlayerInstance
import com.kingja.loadsir.core.LoadSir
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.soltetec.diskpanda.http.API
import com.soltetec.diskpanda.livedata.ThemeModeLiveData
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.service.DownloadService
import com.soltetec.diskpanda.service.UploadService
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.PushHelper
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.UploadFileHelper
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.helper.UserInfoJsonHelper
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.AppUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.tool.Utils
import com.soltetec.diskpanda.view.widget.loadcallback.EmptyCallbackView
import com.soltetec.diskpanda.view.widget.loadcallback.ErrorCallbackView
import com.soltetec.diskpanda.view.widget.loadcallback.LoadingCallbackView
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import skin.support.SkinCompatManager
import skin.support.app.SkinAppCompatViewInflater
import skin.support.constraint.app.SkinConstraintViewInflater
import skin.support.design.app.SkinMaterialViewInflater
import java.util.Locale
import java.util.concurrent.TimeUnit

class MyApplication : MultiDexApplication() {
    companion object {
        /**
         * Assigned partway through onCreate, after initChannel and initSkinSupport; getContext and
         * context need it to be set before they are called.
         */
        lateinit var instance: MyApplication

        @JvmStatic
        fun getContext(): Context {
            return instance.applicationContext
        }

        @get:JvmName("context")
        val context: Context
            get() = getContext()

        /**
         * The property deviceLang already produces a JVM getter named getDeviceLang, so this
         * function needs its own JVM name to avoid a signature clash; the same holds for
         * getAppName.
         */
        @JvmName("deviceLangValue")
        fun getDeviceLang(): String = deviceLang

        @JvmName("appNameValue")
        fun getAppName(): String = appName

        var firebaseToken: String? = null

        var umToken: String? = null
        /**
         * Filled by initLanguage: the locale's language code, zh-CN or zh-TW for Chinese, or en
         * when there is no locale.
         */
        var deviceLang = ""
        var appName = ""

        /**
         * Either the saved channel or one chosen in initChannel; it decides which hosts the app
         * talks to.
         */
        var channel = ""

        var appUrl = ""


    }


    override fun onCreate() {
        super.onCreate()
        // Must come first, because initChannel reads deviceLang to choose the default channel.
        initLanguage()
        initChannel()
        ReadApp.init(this, packageName)
        ToastUtils.getDefaultMaker().setMode("dark").setGravity(Gravity.CENTER, 0, 0)
        VideoPlayerInstance.init(this, object : VideoPlayerInstance.VideoPlayerInstanceListener {
            override fun showToast(text: String) {
                ToastUtils.showShort(text)
            }

        })
        // Set after initChannel, so BASE_URL joins the chosen host (or the api.host override) with
        // the suffix; for example, host H gives H/client.
        API.STONE_MOVIE_SUFFIX = "/client"
        API.BASE_URL = API.MOVIE_HOST + API.STONE_MOVIE_SUFFIX

        appName = getString(R.string.app_name)
        initSkinSupport()
        instance = this
        // Publishes the stored user to observers; initLib publishes it again at its end.
        UserInfoLiveData.get().value = UserDataHelper.getInstance().getUserInfo()

        initLib()

    }

    private fun initChannel() {
        channel = SettingManager.getChannel()
        // With no saved channel, any language containing zh (zh, zh-CN, zh-TW) takes the internal
        // channel and anything else the international one; for example, en gives
        // international_channel.
        if (channel.isBlank()) {
            channel = if (deviceLang.contains("zh")) {
                "internal_channel"
            } else {
                "international_channel"
            }
        }
        // Any other saved value leaves appUrl, MOVIE_HOST and MINIINSTALL_URL as they were;
        // test_channel leaves MINIINSTALL_URL unchanged.
        if (channel == "internal_channel") {
            appUrl = "https://www.cn-site.example"
            API.MOVIE_HOST = "https://api.cn-site.example"
            API.MINIINSTALL_URL = "https://www.mini-install.com/api/index/get_param_by_id.html?id=77"
        } else if (channel == "international_channel") {
            appUrl = "https://www.intl-site.example"
            API.MOVIE_HOST = "https://api.intl-site.example"
            API.MINIINSTALL_URL = "https://www.mini-install.com/api/index/get_param_by_id.html?id=78"
        } else if (channel == "test_channel") {
            appUrl = "https://www.cn-site.example"
            API.MOVIE_HOST = "http://api.test-site.example"
        }
        // A host given as the system property "api.host" (e.g. a test's stand-in server) wins.
        System.getProperty("api.host")?.let {
            API.MOVIE_HOST = it
            // The release parameters' lookup goes to that host too.
            API.MINIINSTALL_URL = it + java.net.URL(API.MINIINSTALL_URL).file
        }
        // Runs through the schedulers that RxUtils.rxSchedulerHelper applies. A logged-in user
        // with no saved user list is marked as the main account and becomes the first list entry,
        // keyed by its uid_org.
        Observable.just("").map {
            val isLogin = UserDataHelper.getInstance().isLogin()
            if (isLogin) {
                val data = UserInfoJsonHelper.getInstance().users
                // Only when the list is empty, so the user is added once rather than on every
                // launch.
                if (data.isEmpty()) {
                    val userinfo = UserDataHelper.getInstance().getUserInfo()
                    // userinfo may be null; the safe call then skips setMainAccount and null is
                    // passed on to both helpers.
                    userinfo?.setMainAccount(true)
                    UserDataHelper.getInstance().updateUserInfo(userinfo)
                    UserInfoJsonHelper.getInstance()
                        .addUserJson(JSONObject.toJSONString(userinfo), userinfo?.getUid_org())
                }

            }
        }.compose(RxUtils.rxSchedulerHelper()).subscribeTo {}
    }

    private fun initSkinSupport() {
        // Registers the inflaters whose widgets can change skin and calls loadSkin; initTheme may
        // load a different skin afterwards for the saved theme mode.
        SkinCompatManager.withoutActivity(this)
            .addInflater(SkinAppCompatViewInflater()) // 基础控件换肤初始化
            .addInflater(SkinMaterialViewInflater()) // material design 控件换肤初始化[可选]
            .addInflater(SkinConstraintViewInflater()) // ConstraintLayout 控件换肤初始化[可选]
            .setSkinWindowBackgroundEnable(true)
            .loadSkin()

    }

    private fun initUmPush() {

        UMConfigure.setLogEnabled(false)
        PushHelper.preInit(this)
        // In the main process PushHelper.init runs on a new thread, so onCreate does not wait for
        // it; any other process calls it directly.
        if (UMUtils.isMainProgress(this)) {
            object : Thread() {
                override fun run() {
                    PushHelper.init(applicationContext)
                }
            }.start()
        } else {
            PushHelper.init(applicationContext)
        }

    }

    private fun initLib() {
        initUmPush()
        //RxJava全局配置异常处理
        RxJavaPlugins.setErrorHandler { x ->
            x.printStackTrace()
        }
        Utils.init(this)
        initDebug()
        initLoadSir()
        initLogger()
        initBaseAdapter()
        // Two seconds after start, each service starts only if items are waiting and the app is in
        // the foreground; for example, canUploadCount 3 with the app in the background starts
        // nothing.
        Observable.timer(2, TimeUnit.SECONDS).map {
            if (UploadFileHelper.getInstance().canUploadCount() > 0 && AppUtils.isAppForeground()) {
                UploadService.start(this)
            }
            if (DownloadFileHelper.getInstance().canDownloadCount() > 0 && AppUtils.isAppForeground()) {
                DownloadService.start(this)
            }
        }.subscribeTo()
        initTheme()
        UserInfoLiveData.get().value = UserDataHelper.getInstance().getUserInfo()
    }

    private fun initTheme() {
        // Light saves day mode and loads the white skin, Dark saves night mode and restores the
        // default skin, and Automatic follows the system night flag.
        val themeMode = SettingManager.getThemeMode()
        when (themeMode) {
            "Light" -> {
                SettingManager.saveNightMode(false)
                SkinCompatManager.getInstance().loadSkin("white", null, 1)
            }
            "Dark" -> {
                SettingManager.saveNightMode(true)
                SkinCompatManager.getInstance().restoreDefaultTheme()
            }
            "Automatic" -> {
                // Masking uiMode keeps only the night bits, which are then compared against
                // UI_MODE_NIGHT_YES.
                val mode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                when (mode) {
                    // Only the night case is handled, so in day mode the saved night flag stays as
                    // it was before.
                    Configuration.UI_MODE_NIGHT_YES -> {
                        SettingManager.saveNightMode(true)
                        SkinCompatManager.getInstance().restoreDefaultTheme()
                    }
                }
            }


        }
        // Read after any save above, so observers get the mode just stored; for an unknown mode
        // value it is whatever was saved earlier.
        ThemeModeLiveData.get().value = SettingManager.isNightMode()

    }


    private fun initLanguage() {
        // From API 24 the first entry of the user's locale list is taken; older versions use the
        // single default locale.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
        var languaName: String
        if (locale != null) {
            val lang = locale.language
            val country = locale.country
            languaName = lang
            // Chinese is split by country: CN gives zh-CN, and any other country, including an
            // empty one, gives zh-TW; for example, zh_HK gives zh-TW.
            if ("zh".equals(lang, ignoreCase = true)) {
                languaName =
                    if ("CN".equals(country, ignoreCase = true)) "zh-CN" else "zh-TW"
            }
        } else {
            languaName = "en"
        }
        deviceLang = languaName
        // With no saved language, or on API 24 and above, the system locale is kept; only older
        // versions with a saved choice switch language.
        if (SettingManager.getLanguage().isBlank()
            ||
            Build.VERSION.SDK_INT >= 24
        )
            return

        // Any saved value other than english switches to Chinese.
        if (SettingManager.getLanguage() == "english") {
            CommonUtils.switchLanguage(Locale.ENGLISH)
        } else {
            CommonUtils.switchLanguage(Locale.CHINESE)
        }
    }


    private fun initDebug() {
    }



    /**
     * Pretty output without thread info or method lines; because isLoggable returns false, this
     * adapter drops every message.
     */
    private fun initLogger() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false)// 是否显示线程信息
            .methodCount(0) // 方法数
            .build()

        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
    }

    private fun initLoadSir() {
        // Registers the error, empty and loading page states; pages start in the loading state by
        // default.
        LoadSir.beginBuilder().addCallback(ErrorCallbackView()).addCallback(EmptyCallbackView())
            .addCallback(LoadingCallbackView())
            .setDefaultCallback(LoadingCallbackView::class.java).commit()
    }

    private fun initBaseAdapter() {


    }


}
