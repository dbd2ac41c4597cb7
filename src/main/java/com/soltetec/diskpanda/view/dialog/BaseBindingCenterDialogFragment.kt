/*
 * Base for dialogs centered on screen that grow with their content. It applies DialogStyle in
 * onCreate, then runs the initView, initData and initListener hooks in that order once the view
 * exists. Once the activity is created it sets the window to 80% of screen width with a height
 * that wraps the content. Because onActivityCreated comes after onViewCreated, the window is sized
 * only after the hooks have run.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatDialogFragment

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.utils.CommonUtils

/**
 * 居中自适应的Dialog
 */
abstract class BaseBindingCenterDialogFragment : AppCompatDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initListener()
    }

    private fun setDialogSize(mView: View) {
        mView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val viewHeight = v.height
            val viewWidth = v.width

            val screenHeight = CommonUtils.getScreenHeight()

            val height = (screenHeight * 0.6).toInt()

            if (viewHeight > height) {
                mView.layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        if (viewHeight < height) FrameLayout.LayoutParams.WRAP_CONTENT else height
                    )
            }
        }
    }

    private fun initDialog() {
        // Returns without sizing if there is no dialog window or no context.
        var dialogWindow = dialog?.window ?: return
        var lp = dialogWindow.attributes
        var metrics = context?.resources?.displayMetrics ?: return//获取屏幕尺寸
        var width = metrics.widthPixels

        // For example, a 1080 px wide screen gives an 864 px wide dialog.
        lp.width = (width * 0.8).toInt()//宽度为屏幕的0.8
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT//弹窗高度为包裹内容
        dialogWindow.attributes = lp

    }

    abstract fun initView()
    abstract fun initData()
    abstract fun initListener()
}
