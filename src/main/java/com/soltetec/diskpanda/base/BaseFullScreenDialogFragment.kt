/*
 * Sets up a dialog fragment that inflates the subclass layout, runs its init steps on each new
 * view and stretches its window to the whole screen each time it starts. Unlike the other bases it
 * has no loading or error pages and no EventBus.
 */
package com.soltetec.diskpanda.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialogFragment
import com.soltetec.diskpanda.R

/**
 * Dialog that fills the whole window with bindLayout. Once the view exists, initView, initData and
 * initListener run in that order.
 */
abstract class BaseFullScreenDialogFragment : AppCompatDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(bindLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initListener()
    }

    override fun onStart() {
        super.onStart()
        // The window is stretched to the screen; the layout paints its own background.
        dialog?.window?.let {
            // Done after super.onStart, which has shown the dialog, so these window settings are
            // applied to the shown window.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Zero decor padding lets the MATCH_PARENT content reach the window edges.
            it.decorView.setPadding(0, 0, 0, 0)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    @LayoutRes
    protected abstract fun bindLayout(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()
}
