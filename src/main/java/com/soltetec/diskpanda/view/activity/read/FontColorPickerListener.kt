/*
 * Applies a color chosen in the color picker dialog to whichever reading view is active, and saves
 * it as a custom setting. The type argument picks the target: 1 is the background, 2 the text, 3
 * the title and 4 both title and text; any other value does nothing. Each branch updates the view
 * only when that view is non-null, but it saves the color whether or not a view was updated.
 */
package com.soltetec.diskpanda.view.activity.read

import com.android.read.utils.SettingManager
import com.soltetec.diskpanda.view.dialog.ColorPickerDialog

class FontColorPickerListener(private val activity: ReadActivity) : ColorPickerDialog.ColorPickerListener {
    /**
     * The color is passed straight on to the view and the settings without any check or
     * conversion.
     */
    override fun onColorChanged(color: Int, type: Int) {
        // flip style 3 renders through scrollReadView, every other style through readView
        when (type) {
            1 -> { // background color
                if (SettingManager.getInstance().flipStyle == 3) {
                    if (activity.scrollReadView != null) {
                        activity.scrollReadView.changeBgColor(color)
                    }
                } else {
                    if (activity.readView != null) {
                        activity.readView.changeBgColor(color)
                    }
                }
                // This save sits outside the flip-style branch, so the choice is stored even when
                // neither view exists.
                SettingManager.getInstance().saveCustomBgColor(color)
            }
            2 -> { // text color
                if (SettingManager.getInstance().flipStyle == 3) {
                    if (activity.scrollReadView != null) {
                        activity.scrollReadView.changeTextColor(color)
                    }
                } else {
                    if (activity.readView != null) {
                        // readView uses setTextColor, while scrollReadView uses changeTextColor
                        // for the same effect. Both branches must change together when a color
                        // type is added.
                        activity.readView.setTextColor(color)
                    }
                }
                SettingManager.getInstance().saveCustomTextColor(color)
            }
            3 -> { // title color
                if (SettingManager.getInstance().flipStyle == 3) {
                    if (activity.scrollReadView != null) {
                        activity.scrollReadView.changeTitleColor(color)
                    }
                } else {
                    if (activity.readView != null) {
                        activity.readView.setTitleColor(color)
                    }
                }
                SettingManager.getInstance().saveCustomTitleColor(color)
            }
            // For type 4, the scroll view needs two calls while readView takes both colors at
            // once. Both custom settings are saved so that title and text stay matched.
            4 -> { // title and text color
                if (SettingManager.getInstance().flipStyle == 3) {
                    if (activity.scrollReadView != null) {
                        activity.scrollReadView.changeTitleColor(color)
                        activity.scrollReadView.changeTextColor(color)
                    }
                } else {
                    if (activity.readView != null) {
                        // The same color is passed as both arguments, which matches the two saves
                        // below.
                        activity.readView.setFontText(color, color)
                    }
                }
                SettingManager.getInstance().saveCustomTitleColor(color)
                SettingManager.getInstance().saveCustomTextColor(color)
            }
            else -> {
            }
        }
    }
}
