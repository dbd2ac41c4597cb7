/*
 * Opens and closes the soft keyboard and reports its height as it changes. A global layout
 * listener on the window's decor view measures how much of the window is covered, and it calls
 * back only when that value differs from the last one. The map keeps one such listener per window,
 * so it can be replaced or removed.
 */
package com.soltetec.diskpanda.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object KeyboardUtils {

    /** One keyboard-height listener per window. */
    private val listeners = WeakHashMap<Window, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>>()

    private fun imm(context: Context): InputMethodManager? {
        return context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    /** Focuses the view and opens the keyboard for it. */
    fun showSoftInput(view: View?) {
        if (view == null) return
        // The view is made focusable first, so requestFocus also works on a view that was not
        // focusable.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        imm(view.context)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftInput(view: View?) {
        if (view == null) return
        imm(view.context)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Calls listener with the keyboard height in pixels (0 when it closes) each time it changes.
     * A listener set before on the same window is replaced.
     */
    fun registerSoftInputChangedListener(activity: Activity, listener: (Int) -> Unit) {
        val window = activity.window ?: return
        unregisterSoftInputChangedListener(window)
        val decor = window.decorView
        // Starting from the current height means the first callback comes only after a real
        // change.
        var lastHeight = keyboardHeight(decor)
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val height = keyboardHeight(decor)
            if (height != lastHeight) {
                lastHeight = height
                listener(height)
            }
        }
        decor.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        listeners[window] = WeakReference(layoutListener)
    }

    fun unregisterSoftInputChangedListener(window: Window?) {
        if (window == null) return
        // The entry is removed from the map first; a reference that has already been cleared
        // leaves nothing to unregister.
        val layoutListener = listeners.remove(window)?.get() ?: return
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    /** The part of the window the keyboard covers; a small gap (the navigation bar) counts as 0. */
    private fun keyboardHeight(decor: View): Int {
        val rect = Rect()
        decor.getWindowVisibleDisplayFrame(rect)
        val covered = decor.rootView.height - rect.bottom
        // For example, with a root of 2000 px, a visible bottom of 1900 gives 100, which is under
        // 400, so the result is 0; a bottom of 1100 gives 900.
        return if (covered > decor.rootView.height / 5) covered else 0
    }
}
