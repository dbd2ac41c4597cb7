/*
 * Writes a four-part summary into tvSpace: selected size, "selected, ", remaining space and the
 * app name with "left". Numbers are drawn in mainBlue and the wording takes its color from night
 * mode. It then shows tvSelect with a label chosen by selectAll. It reads fragment.selectSize at
 * call time, so it shows whatever total was stored last.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.visible

class SelectSizeUpdate(private val fragment: TorrentContentFragment, private val selectAll: Boolean) {
    fun execute() {
        // Remaining space is getUserSpace() minus quota_used, with 0 used when no user info is
        // loaded; e.g. 10 GB total and 3 GB used gives 7 GB left.
        SpanUtils.with(fragment.binding.tvSpace)
            .addText(FileUtils.byte2FitMemorySize(fragment.selectSize), 11, R.color.mainBlue)
            .addText(" selected, ", 11,
                if (SettingManager.isNightMode()) R.color.second_main_text_color else R.color.second_main_text_color_white)
            .addText(FileUtils.byte2FitMemorySize(CommonUtils.getUserSpace() - (UserInfoLiveData.get().value?.quota_used ?: 0L)), 11,
                R.color.mainBlue)
            .addText(" " + fragment.getString(R.string.app_name) + " left", 11,
                if (SettingManager.isNightMode()) R.color.second_main_text_color else R.color.second_main_text_color_white)
            .create()
        fragment.binding.tvSelect.visible()
        // The label names the opposite of the current state, matching what SelectAllAction and
        // DeselectAllAction set.
        if (selectAll) {
            fragment.binding.tvSelect.text = "Deselect All"
        } else {
            fragment.binding.tvSelect.text = "Select All"
        }
    }
}
