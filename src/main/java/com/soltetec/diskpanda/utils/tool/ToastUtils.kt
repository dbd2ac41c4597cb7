/*
 * Shows one toast at a time from any thread. show drops empty text and moves the work onto the
 * main thread, where showNow cancels the previous toast and applies the gravity from the shared
 * ToastMaker. lastToast is read and written only inside showNow, which always runs on the main
 * thread.
 */
package com.soltetec.diskpanda.utils.tool

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Toasts from any thread: the toast is made on the main thread, and a new one replaces the one
 * still showing.
 */
object ToastUtils {

    /** Settings applied to every toast; MyApplication sets them once at start. */
    class ToastMaker {
        /** "dark" or "light"; the toast keeps the system look, the value is only kept. */
        var mode: String = "light"
            private set
        /**
         * -1 means no gravity was set, and the toast keeps its system position.
         */
        var gravity: Int = -1
            private set
        var xOffset: Int = 0
            private set
        var yOffset: Int = 0
            private set

        /**
         * Each setter returns the same maker, so calls can be chained.
         */
        fun setMode(mode: String): ToastMaker {
            this.mode = mode
            return this
        }

        fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): ToastMaker {
            this.gravity = gravity
            this.xOffset = xOffset
            this.yOffset = yOffset
            return this
        }
    }

    private val defaultMaker = ToastMaker()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept so the next toast can cancel this one; it is touched only on the main thread, so no
     * locking is used.
     */
    private var lastToast: Toast? = null

    @JvmStatic
    fun getDefaultMaker(): ToastMaker = defaultMaker

    /** A null or empty text shows nothing. */
    @JvmStatic
    fun showShort(text: CharSequence?) {
        show(text, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showLong(text: CharSequence?) {
        show(text, Toast.LENGTH_LONG)
    }

    private fun show(text: CharSequence?, duration: Int) {
        // Checked before posting, so empty text never reaches the main thread.
        if (text.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, duration)
        } else {
            mainHandler.post { showNow(text, duration) }
        }
    }

    private fun showNow(text: CharSequence, duration: Int) {
        lastToast?.cancel()
        // Uses the application context, so the toast does not hold an activity.
        val toast = Toast.makeText(Utils.getApp(), text, duration)
        // The offsets are applied only together with a gravity that was set.
        if (defaultMaker.gravity != -1) {
            toast.setGravity(defaultMaker.gravity, defaultMaker.xOffset, defaultMaker.yOffset)
        }
        lastToast = toast
        toast.show()
    }
}
