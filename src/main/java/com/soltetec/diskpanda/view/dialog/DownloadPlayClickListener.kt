/*
 * Plays the tapped position through MusicPlayService, and does nothing when there is no service
 * instance.
 */
package com.soltetec.diskpanda.view.dialog

import android.view.View
import com.soltetec.diskpanda.service.MusicPlayService

object DownloadPlayClickListener : (Int, View) -> Unit {
    override fun invoke(position: Int, itemView: View) {
        MusicPlayService.getInstance()?.play(position)
    }
}
