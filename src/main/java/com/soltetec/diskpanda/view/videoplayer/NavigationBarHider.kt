/*
 * Tick callback that hides the navigation bar each time it runs.
 */
package com.soltetec.diskpanda.view.videoplayer

/**
 * 隐藏导航栏
 */
class NavigationBarHider(private val activity: VideoPlayActivity) : (Long) -> Unit {
    override fun invoke(tick: Long) {
        activity.hideNavigationBar()
    }
}
