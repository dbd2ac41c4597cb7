/*
 * Reopens the video player from a broadcast, copying every extra it received into the player's
 * intent. When no MainActivity is open, it launches one with CLEAR_TOP beneath the player so the
 * player sits on top. With a null context nothing happens.
 */
package com.soltetec.diskpanda.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.soltetec.diskpanda.utils.tool.ActivityUtils
import com.soltetec.diskpanda.view.activity.MainActivity
import com.soltetec.diskpanda.view.videoplayer.VideoPlayActivity

/**
 * 重新打开播放器
 */
class PopPlayerOpenReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.run {
            val bundle = intent?.extras
            val intent1 = Intent(context, VideoPlayActivity::class.java)
            bundle?.let {
                intent1.putExtras(it)
            }
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val containMainActivity =
                    ActivityUtils.getActivityList().any { it is MainActivity }
            val intents =
                    if (!containMainActivity) arrayOf(
                            Intent(context, MainActivity::class.java)
                                    .apply {
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    }, intent1
                    ) else arrayOf(intent1)
            // Any exception from startActivities is caught and printed, so a failed launch does
            // not propagate out of onReceive.
            try {
                context.startActivities(intents)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
