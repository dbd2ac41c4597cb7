/*
 * Combines BaseLazyFragment's visibility callbacks with a layout the subclass inflates. Views are
 * set up whenever a view is created, but data loads only when the page is first seen. Pages kept
 * off screen in a pager, or hidden in a container, make no request until shown. A rebuilt view
 * gets a new first visit, so it loads again.
 */
package com.soltetec.diskpanda.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.soltetec.diskpanda.listener.LoadView
import org.greenrobot.eventbus.EventBus

/**
 * Fragment that inflates bindLayout and finds its views itself. Once the view exists, initData,
 * initView and initListener run in that order; loadData runs the first time the fragment is seen
 * (and again when the error page is tapped).
 */
abstract class BaseSimpleFragment : BaseLazyFragment(), LoadView {

    private val loadView = FragmentLoadView(this) { loadData() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(bindLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        initListener()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Reached from onResume, which comes after onViewCreated, so the views from initView
        // already exist when loadData runs.
        loadData()
    }

    @LayoutRes
    protected abstract fun bindLayout(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    abstract fun loadData()

    protected open fun enableEventBus(): Boolean = false

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, and the check stops a second register,
        // which EventBus rejects.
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
        // Released before super, while the view still exists.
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
