/*
 * Span styled with the given color and flag true; a tap delegates to the fragment's
 * startMoveActivity.
 */
package com.soltetec.diskpanda.view.dialog

import android.view.View
import com.soltetec.diskpanda.view.widget.CustomClickableSpan

class MoveClickableSpan(private val fragment: TorrentContentFragment, color: Int) : CustomClickableSpan(color, true) {
    override fun onClick(widget: View) {
        fragment.startMoveActivity()
    }
}
