/*
 * Three callbacks for dragging a seek bar; each progress change also passes the SeekBar itself, so
 * the listener can read its state.
 */
package com.bradetro.videoplayer

import android.widget.SeekBar

/**
 * Follows the user dragging the progress bar, e.g. to show a preview frame.
 */
interface VideoPreviewListener {
    fun startDrag()

    fun stopDrag()

    /**
     * position is the target in whole seconds, progress the bar's own value.
     */
    fun onProgressChanged(seekBar: SeekBar, position: Int, progress: Int)
}
