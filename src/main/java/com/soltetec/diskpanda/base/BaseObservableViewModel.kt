/*
 * Lets a view model drive loading UI through the LoadView interface alone. Each call is forwarded
 * to the LoadView passed to setLoadingView, and nothing happens until one is set.
 */
package com.soltetec.diskpanda.base

import com.soltetec.diskpanda.listener.LoadView

open class BaseObservableViewModel : ObservableViewModel(), LoadView {

    protected var loadView: LoadView? = null

    /**
     * A later call replaces the earlier target.
     */
    fun setLoadingView(loadingView: LoadView) {
        loadView = loadingView
    }

    override fun showLoadingView() {
        if (loadView != null) {
            loadView!!.showLoadingView()
        }
    }

    override fun hideLoadingView() {
        if (loadView != null) {
            loadView!!.hideLoadingView()
        }
    }

    override fun showLoadingPage() {
        if (loadView != null) {
            loadView!!.showLoadingPage()
        }
    }

    override fun hideLoadingPage() {
        if (loadView != null) {
            loadView!!.hideLoadingPage()
        }
    }

    override fun showErrorPage() {
        if (loadView != null) {
            loadView!!.showErrorPage()
        }
    }
}
