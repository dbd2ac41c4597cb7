/*
 * Each broadcast is matched by action and written to a singleton LiveData. Any other action falls
 * through the when and changes nothing.
 */
package com.soltetec.diskpanda.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager

import com.soltetec.diskpanda.livedata.BatteryLevelLiveData
import com.soltetec.diskpanda.livedata.TimeChangedLiveData

/**
 * Registered by the reader for ACTION_BATTERY_CHANGED and ACTION_TIME_TICK: passes the battery
 * level (percent) and the minute tick on to the reader's page footer.
 */
class ReaderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_BATTERY_CHANGED -> {
                // A missing level reads as -1, and a missing or zero scale would break the
                // division, so both are checked first. For example, level 45 of scale 50 gives 45
                // * 100 / 50 = 90.
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                if (level >= 0 && scale > 0) {
                    BatteryLevelLiveData.get().value = level * 100 / scale
                }
            }
            Intent.ACTION_TIME_TICK -> {
                TimeChangedLiveData.get().value = true
            }
        }
    }
}
