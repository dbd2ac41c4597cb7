/*
 * Variant of the right-edge panel whose view is returned by a subclass method instead of inflated
 * from a layout id. Sizing, the open count and the close event still come from
 * BaseRightDialogFragment.
 */
package com.bradetro.videoplayer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Side panel whose subclass builds its own view, e.g. through a data binding, in getLayoutView.
 * Once the view exists, initView, initData and initListener run in that order.
 */
abstract class BaseBindingRightDialogFragment : BaseRightDialogFragment() {

    /**
     * Not used: the view comes from getLayoutView.
     */
    final override fun getLayoutId(): Int = 0

    abstract fun getLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The subclass's view is returned directly, so the parent's inflation by layout id never
        // runs.
        return getLayoutView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first, then the three hooks run once each, in a fixed order, every time a
        // view is created.
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initListener()
    }

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()
}
