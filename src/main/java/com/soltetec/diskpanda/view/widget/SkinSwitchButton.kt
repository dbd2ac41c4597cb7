/*
 * applySkin rebuilds both colour lists on every call, reading night mode at that moment. It runs
 * once from init and again through SkinCompatSupportable.
 */
package com.soltetec.diskpanda.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.soltetec.diskpanda.utils.SettingManager
import skin.support.widget.SkinCompatSupportable

/**
 * On/off switch coloured for the current theme: blue track when on, a dark or light grey track
 * when off; it recolours when the skin changes.
 */
class SkinSwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs), SkinCompatSupportable {

    init {
        applySkin()
    }

    override fun applySkin() {
        // States are matched in order: a checked switch takes the first colour, and the empty
        // state set matches everything else.
        val checkedStates = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        val offTrack = if (SettingManager.isNightMode()) Color.parseColor("#FF3A3D45") else Color.parseColor("#FFD8DBE2")
        trackTintList = ColorStateList(checkedStates, intArrayOf(Color.parseColor("#FF0579FF"), offTrack))
        thumbTintList = ColorStateList(checkedStates, intArrayOf(Color.WHITE, Color.WHITE))
    }
}
