/*
 * Base activity that gives subclasses a fixed setup order: the saved language picks the locale
 * before the context attaches, onCreate runs initView, initData and initListener, and onStart
 * registers with EventBus and styles the system bars. It implements LoadView twice over: a loading
 * popup built on first use, and a status page registered on first use that switches the first
 * content child between loading, error and success layouts. Open hooks tune the bars, colors,
 * retry and EventBus use, and onDestroy releases what was set up.
 */
package com.soltetec.diskpanda.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.listener.LoadView
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.KeyboardUtils
import com.soltetec.diskpanda.utils.LanguageUtil
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.view.widget.loadcallback.ErrorCallbackView
import com.soltetec.diskpanda.view.widget.loadcallback.LoadingCallbackView
import org.greenrobot.eventbus.EventBus
import java.util.Locale

abstract class BaseBinding2Activity : AppCompatActivity(), LoadView {
    private var loadingPopupView: LoadingPopupView? = null

    private var loadService: LoadService<*>? = null

    /**
     * Any non-blank language other than "english" falls to Chinese; a blank value keeps the
     * incoming context unchanged.
     */
    override fun attachBaseContext(newBase: Context) {
        val language = SettingManager.getLanguage()
        if (language.isNotBlank()) when (language) {
            "english" -> {
                super.attachBaseContext(
                    LanguageUtil.attachBaseContext(
                        newBase,
                        Locale.ENGLISH
                    )
                )
            }
            else -> {//chinese
                super.attachBaseContext(
                    LanguageUtil.attachBaseContext(
                        newBase,
                        Locale.CHINESE
                    )
                )
            }
        }
        else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Runs on every start, so the isRegistered check prevents a second registration, and the bar
     * styling is reapplied each time.
     */
    override fun onStart() {
        super.onStart()
        if (enableEventBus()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
        if (needImmersionBar()) {
            if (needFullscreen()) {
                initFullScreenStatusBar()
            } else {
                initFullScreen()
            }
        }
    }

    /**
     * fullscreen have to transparent statusbar
     */
    protected fun initFullScreenStatusBar() {
        // Landscape hides the bars; portrait keeps a transparent status bar with light icons at
        // night and dark icons by day, and tints only the navigation bar.
        if (CommonUtils.isScreenLandscape(this)) {
            ImmersionBar.with(this) // orientation changed.
                .hideBar(BarHide.FLAG_HIDE_BAR).init()
        } else if (SettingManager.isNightMode()) {
            ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .navigationBarColor(getStatusColor())
                .init()
        } else {
            ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarColor(getStatusColor())
                .init()
        }
    }

    /**
     * The three abstract steps run in this order right after super.onCreate, so listeners are
     * attached after views and data are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        initListener()
    }

    /**
     * Returns a color resource id picked by night mode; both bar setups use it for the status and
     * navigation colors.
     */
    protected open fun getStatusColor(): Int {
        return if (SettingManager.isNightMode()) R.color.mainColor else R.color.mainColor_white
    }

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    /**
     * Builds the popup once and reuses it; a call while it is showing does nothing, and a
     * finishing activity never shows it.
     */
    override fun showLoadingView() {
        if (!isFinishing) {
            if (loadingPopupView == null) {
                loadingPopupView = XPopup.Builder(this).hasShadowBg(false)
                    .hasNavigationBar(false)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
                    .asLoading()

                loadingPopupView?.show()
            } else if (loadingPopupView?.isShow == false) loadingPopupView?.show()
        }
    }

    /**
     * Dismisses after 500 ms rather than at once; does nothing once the activity is finishing.
     */
    override fun hideLoadingView() {
        if (!isFinishing) {
            if (loadingPopupView == null) {

                loadingPopupView = XPopup.Builder(this).hasShadowBg(false)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
                    .asLoading()
            }

            loadingPopupView?.delayDismiss(500)
        }
    }

    /**
     * Each status-page call registers the container on first use, so any of the three may be
     * called first.
     */
    override fun showLoadingPage() {
        if (this.loadService == null) {
            initStatusPageView()
        }
        this.loadService?.showCallback(LoadingCallbackView::class.java)
    }

    override fun hideLoadingPage() {
        if (this.loadService == null) {
            initStatusPageView()
        }
        this.loadService?.showSuccess()
    }


    override fun showErrorPage() {
        if (loadService == null) {
            initStatusPageView()
        }
        loadService?.showCallback(ErrorCallbackView::class.java)
    }

    /**
     * The reload callback is routed to loadData, so subclasses put their retry logic there.
     */
    private fun initStatusPageView() {
        loadService = LoadSir.getDefault()
            .register(initStatusContainerView()) { view: View? -> loadData() }
    }

    /**
     * Subclasses override this to limit the status page to part of the screen; the default needs
     * setContentView to have added a child first.
     */
    protected open fun initStatusContainerView(): View {
        val view = window.decorView
            .findViewById<ViewGroup>(android.R.id.content)
        // 默认把view分支的第一个作为状态布局的容器
        return view.getChildAt(0)
    }

    /**
     * Releases what this class set up before calling super: a popup that is not yet dismissed, the
     * soft-input listener on the window, and the EventBus registration from onStart.
     */
    override fun onDestroy() {
        if (loadingPopupView != null && loadingPopupView?.isDismiss == false) {
            loadingPopupView?.dismiss()
        }
        if (window != null) {
            KeyboardUtils.unregisterSoftInputChangedListener(window)
        }

        if (enableEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    protected open fun useSkin(): Boolean {
        return true
    }

    /**
     * Re-styles the bars after a configuration change such as rotation, always through the fitted
     * initFullScreen path.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (needImmersionBar()) {
            initFullScreen()
        }
    }

    protected open fun screenOrientationChanged(landscape: Boolean) {}

    /**
     * 是否需要沉浸式变量
     */
    protected open fun needImmersionBar(): Boolean {
        return true
    }

    /**
     * 是否需要全屏
     */
    protected open fun needFullscreen(): Boolean {
        return false
    }

    protected open fun initFullScreen() {
        // Reset first, so flags from an earlier call, such as bars hidden in landscape, do not
        // carry into the new setup.
        ImmersionBar.with(this).reset()
        if (CommonUtils.isScreenLandscape(this)) {
            // orientation changed.
            ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init()
            screenOrientationChanged(true)
        } else {
            // In portrait the hook fires before the bars are configured; in landscape it fires
            // after.
            screenOrientationChanged(false)
            if (SettingManager.isNightMode()) {
                ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(false)
                    .statusBarColor(getStatusColor())
                    .navigationBarColor(getStatusColor())
                    .init()
            } else {
                ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .statusBarColor(getStatusColor())
                    .navigationBarColor(getStatusColor())
                    .init()
            }
        }
    }

    protected open fun loadData() {}

    /**
     * Subclasses returning true need at least one subscriber method, since EventBus rejects
     * registering a class without one.
     */
    protected open fun enableEventBus(): Boolean {
        return false
    }

}
