/*
 * Four no-argument, Unit-returning callbacks that every implementer must override.
 */
package com.bradetro.videoplayer.listener

interface SubtitleSettingListener {
    fun showSubtitlePos()
    fun lastSaidSubtitle()
    fun rePostDelay()
    fun translateSubtitle()
}
