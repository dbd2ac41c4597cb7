/*
 * Copies text to the system clipboard and reads text from it through the application context.
 */
package com.soltetec.diskpanda.utils.tool

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {

    private fun manager(): ClipboardManager {
        return Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    @JvmStatic
    fun copyText(text: CharSequence?) {
        // A null text copies an empty string; the clip's label is the app's package name.
        manager().setPrimaryClip(ClipData.newPlainText(Utils.getApp().packageName, text ?: ""))
    }

    /** The text of the first clip item, or null when the clipboard holds none. */
    @JvmStatic
    fun getText(): CharSequence? {
        val clip = manager().primaryClip ?: return null
        if (clip.itemCount == 0) return null
        // coerceToText also turns a URI or intent item into text, so clips that are not plain text
        // still return something.
        return clip.getItemAt(0).coerceToText(Utils.getApp())
    }
}
