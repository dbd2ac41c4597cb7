/*
 * Sends the user's drags on the seek bar to MusicPlayService as a seek, with progress multiplied
 * by 1000.
 */
package com.soltetec.diskpanda.view.dialog

import android.widget.SeekBar
import com.soltetec.diskpanda.service.MusicPlayService

class SeekChangeListener : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress changes made by code are ignored, so they don't trigger a seek.
        if (fromUser) {
            MusicPlayService.getInstance()?.seekPlay(progress * 1000L)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

}
