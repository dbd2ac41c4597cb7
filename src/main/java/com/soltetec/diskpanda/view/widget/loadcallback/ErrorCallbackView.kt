/*
 * Supplies only the layout that LoadSir inflates for the failure state and overrides nothing else
 * from Callback.
 */
package com.soltetec.diskpanda.view.widget.loadcallback

import com.kingja.loadsir.callback.Callback
import com.soltetec.diskpanda.R

/**
 * LoadSir page shown when a screen's data failed to load; tapping it asks the screen to reload.
 */
class ErrorCallbackView : Callback() {
    override fun onCreateView(): Int = R.layout.layout_error_callback
}
