/*
 * Base for bottom sheets using the BottomSheetFullScreenDialog style. onCreate sets the layout
 * returned by initLayoutId, styles the window, then calls initView, initData and initListener in
 * that order. The findViewById override throws when an id is missing.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soltetec.diskpanda.R

abstract class BaseBottomDialog(context: Context) :
    BottomSheetDialog(context, R.style.BottomSheetFullScreenDialog) {

    abstract fun initLayoutId(): Int
    abstract fun initData()
    abstract fun initView()
    abstract fun initListener()
    /**
     * Subclasses can override this to change how much the screen behind is darkened; the default
     * is 0.5.
     */
    protected open fun initDimAmount(): Float = 0.5f

    /** The views subclasses look up are in their own layout, so the lookup is taken as non-null. */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is set before the init hooks run, so their findViewById lookups can find the
        // layout's views.
        setContentView(initLayoutId())
        initDialog()
        initView()
        initData()
        initListener()
    }

    /**
     * Pins the window to the bottom at full width with a height that wraps its content, and clears
     * the decor padding and background so the sheet reaches the screen edges.
     */
    private fun initDialog() {
        window?.also {
            it.decorView.setPadding(0, 0, 0, 0)
            it.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))
            val attributes = it.attributes
            attributes.gravity = Gravity.BOTTOM
            attributes.dimAmount = initDimAmount()
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = attributes
        }
    }
}
