/*
 * Adds three things to BaseLazyFragment: an init order run on every new view, a LoadView whose
 * calls forward to one FragmentLoadView, and opt-in EventBus registration. Registration starts in
 * onStart and ends only in onDestroy. A subscriber therefore keeps receiving events while stopped,
 * and while its view is destroyed and rebuilt.
 */
package com.soltetec.diskpanda.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.soltetec.diskpanda.listener.LoadView
import org.greenrobot.eventbus.EventBus

/**
 * Fragment whose layout is given to the constructor (Fragment inflates it) and read through a
 * binding delegate. Once the view exists, initData, initView and initListener run in that order,
 * so the first may set up what the other two use.
 */
abstract class BaseBindingFragment(@LayoutRes layoutId: Int) : BaseLazyFragment(layoutId), LoadView {

    private val loadView = FragmentLoadView(this) { loadData() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        initListener()
    }

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    /** Runs when the error page is tapped. */
    protected open fun loadData() {}

    protected open fun enableEventBus(): Boolean = false

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, and the isRegistered check stops a
        // second register, which EventBus rejects.
        if (enableEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun showLoadingView() = loadView.showLoadingView()

    override fun hideLoadingView() = loadView.hideLoadingView()

    override fun showLoadingPage() = loadView.showLoadingPage()

    override fun hideLoadingPage() = loadView.hideLoadingPage()

    override fun showErrorPage() = loadView.showErrorPage()

    override fun onDestroyView() {
        // Released before super, while the view is still there.
        loadView.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unregisters whatever is registered, whether or not enableEventBus still returns true.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
