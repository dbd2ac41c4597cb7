/*
 * Gives LoadSir the layout to inflate for this state and adds no behaviour of its own.
 */
package com.soltetec.diskpanda.view.widget.loadcallback

import com.kingja.loadsir.callback.Callback
import com.soltetec.diskpanda.R

/**
 * LoadSir page shown when a screen has nothing to list.
 */
class EmptyCallbackView : Callback() {
    override fun onCreateView(): Int = R.layout.empty_view_layout
}
