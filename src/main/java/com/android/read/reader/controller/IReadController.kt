/*
 * Contract shared by the reader panel controllers: report visibility, attach views to a container,
 * show or hide with an optional completion callback, and release resources.
 */
package com.android.read.reader.controller

import android.widget.RelativeLayout

/**
 * 对阅读界面的操作归类，以控制器的形式对外提供接口
 * 控制器包括：顶部菜单，翻页方式，翻页速度，字体主题，文字间距，Tts
 * 每个控制器控制相关的视图显示和交互
 * 对外可以调用请求显示或隐藏，可以请求初始化
 * 也可以更新状态
 * 也可以监听控制器操作
 */
interface IReadController {

    fun isShowing(): Boolean

    fun initView(container: RelativeLayout)

    fun show(afterShowAction:(()->Unit)?)

    fun hide(afterHideAction:(()->Unit)?)

    fun destroy()
}
