/*
 * Supplies only the layout that LoadSir inflates for the loading state, with no extra view setup
 * or click handling.
 */
package com.soltetec.diskpanda.view.widget.loadcallback

import com.kingja.loadsir.callback.Callback
import com.soltetec.diskpanda.R

/**
 * LoadSir page shown over a screen's content while its data loads; it is LoadSir's default page.
 */
class LoadingCallbackView : Callback() {
    override fun onCreateView(): Int = R.layout.layout_loading_callback
}
