/*
 * Handles taps on transfer notifications. For the download and upload actions it opens
 * TransferActivity and passes the received action on to it. When no MainActivity is open, it first
 * places one beneath TransferActivity. Any other action is ignored.
 */
package com.soltetec.diskpanda.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.soltetec.diskpanda.utils.tool.ActivityUtils
import com.soltetec.diskpanda.view.activity.MainActivity
import com.soltetec.diskpanda.view.activity.file.TransferActivity

//通知栏点击事件
class NotificationClickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (val action = intent?.action) {
            "download_action" -> {
                val intents = mutableListOf<Intent>()
                // Putting MainActivity first in the array makes startActivities leave it under the
                // transfer screen, so going back lands in the app instead of leaving it.
                if (!isHaveMainActivity()) {
                    val intentMain = Intent(context, MainActivity::class.java)
                    // NEW_TASK is required because a receiver's context is not an activity; with a
                    // null context nothing is started.
                    intentMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intents.add(intentMain)
                }
                val intent1 = Intent(context, TransferActivity::class.java)
                intent1.action = action
                intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intents.add(intent1)

                context?.startActivities(intents.toTypedArray())
            }
            "upload_action" -> {
                val intents = mutableListOf<Intent>()
                if (!isHaveMainActivity()) {
                    val intentMain = Intent(context, MainActivity::class.java)
                    intentMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intents.add(intentMain)
                }
                val intent1 = Intent(context, TransferActivity::class.java)
                intent1.action = action
                intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intents.add(intent1)

                context?.startActivities(intents.toTypedArray())
            }
        }

    }

    /**
     * Returns true on the first MainActivity found in ActivityUtils' list, and false when the list
     * is empty or holds none.
     */
    private fun isHaveMainActivity(): Boolean {
        for (activity in ActivityUtils.getActivityList()) {
            if (activity is MainActivity) {
                return true
            }
        }
        return false
    }
}
