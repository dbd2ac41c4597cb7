/*
 * Provides a bottom popup with the custom edit-text layout that closes itself when the soft
 * keyboard goes away after opening.
 */
package com.soltetec.diskpanda.view.widget

import android.app.Activity
import android.content.Context
import com.lxj.xpopup.core.BottomPopupView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.utils.KeyboardUtils

class CustomEditTextBottomPopup(context: Context, val activity: Activity?) :
    BottomPopupView(context) {
    /**
     * This stays true until the first keyboard callback. After that, any reported height under 100
     * dismisses the popup.
     */
    private var first = true

    override fun onCreate() {
        super.onCreate()
        // With a null activity no listener is registered, so hiding the keyboard never closes the
        // popup.
        activity?.let {
            // Dismiss once the soft keyboard is hidden, ignoring the initial callback
            KeyboardUtils.registerSoftInputChangedListener(it) { height ->
                if (!first && height < 100) {
                    this.dismiss()
                }
                first = false
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.custom_edit_text
    }
}
