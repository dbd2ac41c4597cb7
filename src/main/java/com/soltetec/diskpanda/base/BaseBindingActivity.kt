/*
 * Base activity that applies the saved language, system bar styling, optional EventBus
 * registration and loading feedback for subclasses. onCreate runs initView, initData and
 * initListener in that order. onStart and onConfigurationChanged restyle the bars through
 * ImmersionBar, steered by open hooks that subclasses override. Loading feedback has two forms: a
 * reusable popup in loadingPopupView, and loading, error and content pages from a LoadSir service
 * that is created on first use.
 */
package com.soltetec.diskpanda.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.SkinAppCompatDelegateImpl
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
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
import java.util.Locale
import org.greenrobot.eventbus.EventBus

abstract class BaseBindingActivity : AppCompatActivity(), LoadView {

    private var loadingPopupView: LoadingPopupView? = null
    private var loadService: LoadService<*>? = null

    override fun attachBaseContext(newBase: Context?) {
        val languageType = SettingManager.getLanguage()

        // A blank setting keeps the system locale, "english" selects English, and any other
        // non-blank value selects Chinese.
        if (languageType.isBlank()){
            super.attachBaseContext(newBase)
        }else{
            if (languageType == "english"){
                super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, Locale.ENGLISH))
            }else{
                super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, Locale.CHINESE))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (enableEventBus()) {
            // onStart runs each time the activity becomes visible again, so the check stops the
            // same subscriber being registered twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }

        if (needImmersionBar()) {
            // With needFullscreen true, landscape hides the bars, and portrait uses a transparent
            // status bar with dark text in day mode and light text in night mode. With it false,
            // initFullScreen applies opaque bars instead.
            if (needFullscreen()) {
                if (CommonUtils.isScreenLandscape(this)) {
                    ImmersionBar.with(this)
                        .hideBar(BarHide.FLAG_HIDE_BAR)
                        .init()
                } else {
                    if (SettingManager.isNightMode()) {
                        //黑色主题
                        ImmersionBar.with(this)
                            .statusBarDarkFont(false)
                            .transparentStatusBar()
                            .navigationBarColor(getStatusColor())
                            .init()
                    } else {
                        //白色主题
                        ImmersionBar.with(this)
                            .statusBarDarkFont(true) //状态栏字体是深色，不写默认为亮色
                            .transparentStatusBar()
                            .navigationBarColor(getStatusColor())
                            .init()
                    }
                }
            } else {
                initFullScreen()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The three abstract steps run in this fixed order on every creation, including recreation
        // after a configuration change.
        initView()
        initData()
        initListener()
    }

    /**
     * Runs when a LoadSir status page is tapped to retry; it does nothing unless overridden.
     */
    protected open fun loadData(){

    }

    protected open fun enableEventBus(): Boolean {
        return false
    }

    protected open fun useSkin(): Boolean {
        return true
    }

    /**
     * Returns a color resource id, not a color value, and it feeds the bar colours in both onStart
     * and initFullScreen.
     */
    protected open fun getStatusColor(): Int {
        return if (SettingManager.isNightMode()) R.color.mainColor else R.color.mainColor_white
    }

    /**
     * 屏幕方向发生改变后需要更新状态栏字体颜色
     */
    protected open fun screenOrientationChanged(landscape: Boolean) { }

    protected open fun needImmersionBar(): Boolean {
        return true
    }

    protected open fun needFullscreen(): Boolean {
        return false
    }

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    override fun showLoadingView() {
        if (!isFinishing) {
            // The popup is built once and then reused, and it is only shown again if it is not
            // already showing, so repeated calls do not stack dialogs.
            if (loadingPopupView == null) {
                loadingPopupView = XPopup.Builder(this)
                    .hasShadowBg(false)
                    .hasNavigationBar(false)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
                    .asLoading()
                loadingPopupView!!.show()
            } else if (!loadingPopupView!!.isShow) {
                loadingPopupView!!.show()
            }
        }
    }

    override fun hideLoadingView() {
        if (!isFinishing) {
            if (loadingPopupView == null) {
                loadingPopupView = XPopup.Builder(this)
                    .hasShadowBg(false)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
                    .asLoading()
            }
            // Dismissal happens 500 ms later rather than at once.
            loadingPopupView!!.delayDismiss(500)
        }
    }

    override fun showLoadingPage() {
        // Any of the three status-page methods may be called first, because each one creates the
        // service when it is missing.
        if (loadService == null) {
            initStatusPageView()
        }
        loadService!!.showCallback(LoadingCallbackView::class.java)
    }

    override fun hideLoadingPage() {
        if (loadService == null) {
            initStatusPageView()
        }
        loadService!!.showSuccess()
    }

    override fun showErrorPage() {
        if (loadService == null) {
            initStatusPageView()
        }
        loadService!!.showCallback(ErrorCallbackView::class.java)
    }

    private fun initStatusPageView() {
        loadService =
            LoadSir.getDefault().register(initStatusContainerView()) {
                // The retry callback on a tapped status page reloads through loadData.
                loadData()
            }
    }

    protected open fun initStatusContainerView(): View {
        val contentParent = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // This is the first child of the window's content frame, so setContentView must have run
        // before the first status-page call.
        return contentParent.getChildAt(0)
    }

    override fun onDestroy() {
        // Teardown closes a popup that is still open, removes the soft-input listener and drops
        // the EventBus registration before the superclass destroys the activity.
        if (loadingPopupView != null) {
            if (!loadingPopupView!!.isDismiss) {
                loadingPopupView!!.dismiss()
            }
        }

        if (window != null) {
            KeyboardUtils.unregisterSoftInputChangedListener(window)
        }

        if (enableEventBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (needImmersionBar()) {
            // Unlike onStart, this path always uses initFullScreen, whatever needFullscreen
            // returns.
            initFullScreen()
        }
    }

    /**
     * 设置全屏
     */
    protected open fun initFullScreen() {
        ImmersionBar.with(this)
            .reset()

        if (CommonUtils.isScreenLandscape(this)) {
            ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init()
            screenOrientationChanged(true)
        } else {
            // In portrait the subclass is notified before the bars are restyled; in landscape it
            // is notified after they are hidden.
            screenOrientationChanged(false)
            ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .autoDarkModeEnable(true)
                .barColor(getStatusColor())
                .init()
        }
    }

    override fun getDelegate(): AppCompatDelegate = if (useSkin()) SkinAppCompatDelegateImpl.get(this, this) else super.getDelegate()

}
