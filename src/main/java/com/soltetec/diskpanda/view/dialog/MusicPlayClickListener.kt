/*
 * Starts playback of the tapped list position through MusicPlayService, and is skipped when no
 * service instance exists.
 */
package com.soltetec.diskpanda.view.dialog

import android.view.View
import com.soltetec.diskpanda.service.MusicPlayService

object MusicPlayClickListener : (Int, View) -> Unit {
    override fun invoke(position: Int, itemView: View) {
        MusicPlayService.getInstance()?.play(position)
    }
}
