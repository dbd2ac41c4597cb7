/*
 * Requests landscape or portrait for an activity on each click and remembers in isLand which one
 * it asked for.
 */
package com.bradetro.videoplayer.util

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Turns the player's activity between portrait and landscape. isLand is 0 in portrait and 1 in
 * landscape.
 */
class CustomOrientationUtils(private val activity: Activity) {

    /**
     * Read from the current configuration, so any orientation other than landscape counts as
     * portrait.
     */
    var isLand: Int = if (activity.resources.configuration.orientation ==
        android.content.res.Configuration.ORIENTATION_LANDSCAPE) 1 else 0
        private set

    /**
     * The full-screen button: landscape from portrait, portrait from landscape.
     */
    fun resolveByClick() {
        if (isLand == 0) {
            // Sensor landscape allows either landscape direction, while the way back is fixed
            // portrait.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            isLand = 1
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            isLand = 0
        }
    }
}
