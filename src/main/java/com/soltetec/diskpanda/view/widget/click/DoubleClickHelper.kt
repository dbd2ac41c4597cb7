/*
 * Wraps a callback in a click listener that remembers the time of its own last accepted tap, so
 * every view passed in is throttled separately; a null view gets no listener.
 */
package com.soltetec.diskpanda.view.widget.click

import android.os.SystemClock
import android.view.View

/**
 * Click handling that ignores a second tap arriving too soon after the first, so a quick double
 * tap opens a screen or dialog once, not twice.
 */
object DoubleClickHelper {

    private const val MIN_INTERVAL_MS = 800L

    @JvmStatic
    fun click(view: View?, onClick: () -> Unit) {
        var lastClick = 0L
        view?.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // elapsedRealtime only moves forward. A tap 500 ms after an accepted one is dropped
            // and does not restart the wait; a tap at 800 ms goes through.
            if (now - lastClick >= MIN_INTERVAL_MS) {
                lastClick = now
                onClick()
            }
        }
    }
}
