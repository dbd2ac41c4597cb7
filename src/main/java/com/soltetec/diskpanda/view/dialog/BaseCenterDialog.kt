/*
 * A template base class: onCreate fixes the order as layout, then window sizing, then initView,
 * initData and initListener. Subclasses only fill in these hooks. The width is computed once, at
 * creation, from the screen width at that moment.
 */
package com.soltetec.diskpanda.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import com.soltetec.diskpanda.R

/**
 * Plain dialog centred on the screen: sets the subclass's layout, sizes the window to a share of
 * the screen width (initDialogWidth) and content height, then runs initView, initData, initListener.
 */
abstract class BaseCenterDialog(context: Context) : Dialog(context, R.style.DialogStyle) {

    abstract fun initLayoutId(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun initListener()

    /** Share of the screen width the dialog takes; 1 means full width. */
    protected open fun initDialogWidth(): Float = 0.8f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before initView so subclasses can find their views.
        setContentView(initLayoutId())
        initDialog()
        initView()
        initData()
        initListener()
    }

    private fun initDialog() {
        // With no window, sizing is skipped but the init hooks still run.
        val window = window ?: return
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        // For example, a 1080 px wide screen times 0.8 gives 864 px; toInt truncates any fraction.
        lp.width = (context.resources.displayMetrics.widthPixels * initDialogWidth()).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }
}
