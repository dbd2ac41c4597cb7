/*
 * Tick callback that switches the player to fullscreen, but only while the screen is landscape.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.utils.CommonUtils

/**
 * 横屏时切换全屏
 */
class FullscreenSwitcher(private val activity: VideoPlayActivity) : (Long) -> Unit {
    override fun invoke(tick: Long) {
        if (CommonUtils.isScreenLandscape(activity)) {
            activity.switchFullscreen(true)
        }
    }
}
