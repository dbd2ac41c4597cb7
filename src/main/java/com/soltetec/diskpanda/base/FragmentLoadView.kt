/*
 * Implements LoadView for a fragment. It builds the XPopup loading popup lazily and registers the
 * fragment's root view with LoadSir on the first status-page call. Both are kept in fields until
 * release clears them, so the owning base must call release when the view is destroyed, or pages
 * would stay tied to the old view.
 */
package com.soltetec.diskpanda.base

import android.view.View
import androidx.fragment.app.Fragment
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.soltetec.diskpanda.listener.LoadView
import com.soltetec.diskpanda.view.widget.loadcallback.ErrorCallbackView
import com.soltetec.diskpanda.view.widget.loadcallback.LoadingCallbackView

/**
 * The loading popup and LoadSir status pages for the fragment bases, the same behaviour the
 * activity bases have. The status pages cover the fragment's root view; they are registered on
 * first use, so the view must exist by then. Tapping the error page runs onReload.
 */
internal class FragmentLoadView(
    private val fragment: Fragment,
    private val onReload: () -> Unit
) : LoadView {

    private var popup: LoadingPopupView? = null
    private var loadService: LoadService<*>? = null

    override fun showLoadingView() {
        // Without an attached context nothing is shown; otherwise the popup is built once and
        // reused by later calls.
        val context = fragment.context ?: return
        val loading = popup ?: XPopup.Builder(context)
            .hasShadowBg(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(false)
            .asLoading()
            .also { popup = it }
        // A second call while the popup is up does not show it again.
        if (!loading.isShow) loading.show()
    }

    override fun hideLoadingView() {
        // Half a second keeps the popup from flashing when a request returns at once.
        popup?.delayDismiss(500)
    }

    override fun showLoadingPage() {
        statusPage()?.showCallback(LoadingCallbackView::class.java)
    }

    override fun hideLoadingPage() {
        statusPage()?.showSuccess()
    }

    override fun showErrorPage() {
        statusPage()?.showCallback(ErrorCallbackView::class.java)
    }

    private fun statusPage(): LoadService<*>? {
        loadService?.let { return it }
        // Returns null while the fragment has no view, so page calls made then do nothing and
        // registration waits for a later call.
        val root = fragment.view ?: return null
        return LoadSir.getDefault().register(root) { _: View? -> onReload() }
            .also { loadService = it }
    }

    /** Called when the fragment's view goes away; a new view gets new status pages. */
    fun release() {
        // Dismisses only a popup still open; clearing both fields makes the next call build a new
        // popup and register the new root view.
        popup?.let { if (!it.isDismiss) it.dismiss() }
        popup = null
        loadService = null
    }
}
