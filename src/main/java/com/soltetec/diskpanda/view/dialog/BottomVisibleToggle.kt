package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible

// Shows or hides the bottom bar once the delay elapses
internal class BottomVisibleToggle(
    private val show: Boolean,
    private val fragment: MusicPlayDialogFragment
) : (Long?) -> Unit {
    /**
     * The tick value is ignored; only the show flag decides visibility.
     */
    override fun invoke(tick: Long?) {
        if (!show) {
            fragment.binding.llBottom.gone()
        } else {
            fragment.binding.llBottom.visible()
        }
    }
}
