/*
 * Broadcast receiver that turns the level and scale extras of an intent into a 0 to 100 image
 * level on one view. It acts on any intent that carries both extras.
 */
package com.bradetro.videoplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.widget.ImageView

/**
 * Shows the battery charge on an icon: the image level is set to the charge in percent, for a
 * level-list drawable with steps from 0 to 100.
 */
class BatteryReceiver(private val batteryView: ImageView) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val extras = intent?.extras ?: return
        val level = extras.getInt(BatteryManager.EXTRA_LEVEL, -1)
        val scale = extras.getInt(BatteryManager.EXTRA_SCALE, -1)
        // A missing extra defaults to -1, so the view is left as it was; a zero scale also returns
        // here before the division.
        if (level < 0 || scale <= 0) return
        // e.g. level 45 of scale 50 gives 90 %.
        batteryView.setImageLevel(level * 100 / scale)
    }
}
