/*
 * Runs code on the main thread through one Handler bound to the main looper.
 */
package com.soltetec.diskpanda.utils.tool

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Runs at once when called on the main thread, otherwise posts to it. */
    @JvmStatic
    fun runOnUiThread(runnable: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable()
        } else {
            mainHandler.post { runnable() }
        }
    }

    @JvmStatic
    fun runOnUiThreadDelayed(runnable: () -> Unit, delayMillis: Long) {
        // Always posts, even when called on the main thread, so a delay of 0 still runs after the
        // current message finishes.
        mainHandler.postDelayed({ runnable() }, delayMillis)
    }
}
