/*
 * Applies a picked speed by storing its index, updating the speed icon and setting the service
 * speed.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.service.MusicPlayService

class PlayModeItemClickListener(val fragment: MusicPlayDialogFragment) :
    BottomListDialog.ItemClickListener {
    override fun onItemClick(position: Int, text: Any) {
        fragment.currPlayModeIndex = position
        fragment.binding.ivSpeed.setImageResource(fragment.speedIcon[fragment.currPlayModeIndex])
        // A label such as "1.5x" becomes 1.5f once the x is removed.
        MusicPlayService.getInstance()
            ?.setSpeed(text.toString().replace("x", "").toFloat())
    }
}
