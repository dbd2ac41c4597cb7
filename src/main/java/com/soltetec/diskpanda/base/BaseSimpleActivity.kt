/*
 * Runs the common setup for layout-based screens. The locale is chosen before the context is
 * attached, and the layout and init steps run in onCreate. EventBus and the system bars are set on
 * every start, and the bars again on configuration changes. Loading shows two ways: a popup built
 * on first use and then reused, and LoadSir status pages wrapped around the layout root on first
 * use, whose error page calls loadData on tap. onDestroy dismisses the popup and drops the
 * keyboard and EventBus listeners.
 */
package com.soltetec.diskpanda.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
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
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * Activity base for screens that set a plain layout (no binding class): the layout from
 * getLayoutResId is set in onCreate, then initView, initData and initListener run in that order.
 * Language, bars, EventBus, the loading popup and the LoadSir status pages work as in
 * BaseBindingActivity.
 */
abstract class BaseSimpleActivity : AppCompatActivity(), LoadView {

    private var loadingPopupView: LoadingPopupView? = null
    private var loadService: LoadService<*>? = null

    /**
     * The locale must be applied here, before the activity's resources are created from this
     * context, for them to use it.
     */
    override fun attachBaseContext(newBase: Context) {
        // Blank keeps the system locale; "english" gives English and any other value Chinese.
        val language = SettingManager.getLanguage()
        when {
            language.isNullOrBlank() -> super.attachBaseContext(newBase)
            language == "english" ->
                super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, Locale.ENGLISH))
            else ->
                super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, Locale.CHINESE))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView comes first so initView can find views and statusPage can later find the
        // layout root.
        setContentView(getLayoutResId())
        initView()
        initData()
        initListener()
    }

    @LayoutRes
    abstract fun getLayoutResId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so a registered subscriber is skipped.
        if (enableEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // needFullscreen chooses content under a transparent status bar. Otherwise the bars are
        // colored and the content fits inside the system windows.
        if (needImmersionBar()) {
            if (needFullscreen()) {
                initFullScreenStatusBar()
            } else {
                initFullScreen()
            }
        }
    }

    /**
     * Content drawn under a transparent status bar; landscape hides both bars.
     */
    protected fun initFullScreenStatusBar() {
        if (CommonUtils.isScreenLandscape(this)) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
        } else {
            ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(!SettingManager.isNightMode())
                .navigationBarColor(getStatusColor())
                .init()
        }
    }

    protected open fun initFullScreen() {
        // Earlier settings are cleared first, so hidden bars from a landscape call do not carry
        // over into portrait.
        ImmersionBar.with(this).reset()
        if (CommonUtils.isScreenLandscape(this)) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
            // The hook runs on every bar setup, on each start and configuration change, so
            // subclasses get repeated calls with the same value, not only real turns.
            screenOrientationChanged(true)
        } else {
            screenOrientationChanged(false)
            ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(!SettingManager.isNightMode())
                .statusBarColor(getStatusColor())
                .navigationBarColor(getStatusColor())
                .init()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Called only when the activity handles configuration changes itself. Otherwise it is
        // recreated, and onStart redoes the bars.
        super.onConfigurationChanged(newConfig)
        if (needImmersionBar()) {
            if (needFullscreen()) initFullScreenStatusBar() else initFullScreen()
        }
    }

    /** A color resource id, not a color value. */
    protected open fun getStatusColor(): Int {
        return if (SettingManager.isNightMode()) R.color.mainColor else R.color.mainColor_white
    }

    protected open fun screenOrientationChanged(landscape: Boolean) {}

    protected open fun needImmersionBar(): Boolean = true

    protected open fun needFullscreen(): Boolean = false

    protected open fun enableEventBus(): Boolean = false

    protected open fun useSkin(): Boolean = true

    /** Called when the error page is tapped to retry. */
    protected open fun loadData() {}

    override fun showLoadingView() {
        // No popup is built or shown for an activity that is already finishing.
        if (isFinishing) return
        // Built once and kept in loadingPopupView, so every later call reuses the same popup.
        val popup = loadingPopupView ?: XPopup.Builder(this)
            .hasShadowBg(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(false)
            .asLoading()
            .also { loadingPopupView = it }
        // The isShow check keeps an already showing popup from being shown again.
        if (!popup.isShow) popup.show()
    }

    override fun hideLoadingView() {
        if (isFinishing) return
        // A short delay keeps the popup from flashing when a request returns at once.
        loadingPopupView?.delayDismiss(500)
    }

    override fun showLoadingPage() {
        statusPage().showCallback(LoadingCallbackView::class.java)
    }

    override fun hideLoadingPage() {
        statusPage().showSuccess()
    }

    override fun showErrorPage() {
        statusPage().showCallback(ErrorCallbackView::class.java)
    }

    /** Registered on first use, after setContentView has given the content frame a child. */
    private fun statusPage(): LoadService<*> {
        // register wraps the given view in LoadSir's status layout. Its reload listener calls
        // loadData when the error page is tapped.
        return loadService ?: LoadSir.getDefault()
            .register(initStatusContainerView()) { _: View? -> loadData() }
            .also { loadService = it }
    }

    protected open fun initStatusContainerView(): View {
        // The first child of android.R.id.content is the root set by setContentView. A subclass
        // can override this to cover only part of the screen.
        val content: ViewGroup = window.decorView.findViewById(android.R.id.content)!!
        return content.getChildAt(0)
    }

    override fun onDestroy() {
        // A popup still on screen is dismissed so its window is not left behind by the finished
        // activity.
        loadingPopupView?.let { if (!it.isDismiss) it.dismiss() }
        if (window != null) {
            KeyboardUtils.unregisterSoftInputChangedListener(window)
        }
        // Unlike the fragment bases, unregistering here also needs enableEventBus to return true.
        if (enableEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun getDelegate(): AppCompatDelegate =
        if (useSkin()) SkinAppCompatDelegateImpl.get(this, this) else super.getDelegate()
}
