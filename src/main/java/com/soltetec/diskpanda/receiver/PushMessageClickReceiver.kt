/*
 * Routes taps on push notifications that arrive with the Handle_Push_Msg action, dispatching on
 * the type extra. A message is dropped unless to_uid matches getOriUid() from UserDataHelper.
 * Family and share invitations open their own screens in a new task. Reply messages, and
 * offline_download messages marked "1", show a dialog on the top FragmentActivity when the app is
 * in the foreground, and otherwise launch MainActivity. Other offline downloads open
 * TransferActivity with cloud_task_action when in the foreground, or MainActivity otherwise.
 * Transcoding completion only posts the file id to a LiveData.
 */
package com.soltetec.diskpanda.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.soltetec.diskpanda.livedata.TranscodeCompleteLiveData
import com.soltetec.diskpanda.model.ShareFileData
import com.soltetec.diskpanda.model.ShareFileNotice
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.ActivityUtils
import com.soltetec.diskpanda.utils.tool.AppUtils
import com.soltetec.diskpanda.view.activity.AcceptFamilyInviteActivity
import com.soltetec.diskpanda.view.activity.MainActivity
import com.soltetec.diskpanda.view.activity.file.TransferActivity
import com.soltetec.diskpanda.view.activity.share.AddShareFileActivity
import com.soltetec.diskpanda.view.dialog.ReviewDialogFragment
import com.soltetec.diskpanda.view.dialog.ReviewNoticeDialog
import com.soltetec.diskpanda.view.fragment.CloudTaskCompleteFragment

/**
 * 当点击推送通知的时候，触发此receiver
 */
class PushMessageClickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent carries no action or extras, so nothing can be dispatched.
        if (intent == null) return

        if (intent.action == "Handle_Push_Msg") {
            val type = intent.getStringExtra("type")//推送类型
            val toUid = intent.getStringExtra("to_uid") //本账号uid
            // A to_uid that differs from this account's uid ends handling here, before any
            // type-specific extra is read.
            if (toUid != UserDataHelper.getInstance().getOriUid()) return
            when (type) {
                "family_invite" -> { //家⼈邀请
                    val masterUid = intent.getStringExtra("master_uid") //邀请⼈Uid
                    val toUid = intent.getStringExtra("to_uid") //本账号uid
                    val masterEmail = intent.getStringExtra("master_email") //邀请⼈邮箱
                    val masterUsername = intent.getStringExtra("master_username")//邀请⼈名称
                    val masterAvatar = intent.getStringExtra("master_avatar") //邀请⼈头像
                    // Without a context no activity can be started, so the invite is dropped.
                    if (context != null) {
                        AcceptFamilyInviteActivity.startNewTask(
                            context,
                            masterAvatar,
                            masterUsername,
                            masterEmail,
                            masterUid
                        )
                    }
                }
                "invite" -> {//分享邀请
                    val uid = intent.getStringExtra("uid") //发送邀请的⽤户
                    val pk = intent.getStringExtra("pk") //发送邀请⼈的pk
                    val username = intent.getStringExtra("username")//发送邀请⼈的邮箱
                    val fileName = intent.getStringExtra("file_name")//分享文件名
                    val fileUid = intent.getStringExtra("file_uid")//分享⽂件uid
                    val time = intent.getStringExtra("time")
                    // A missing time yields 0; a present time must be a plain decimal number, or
                    // toLong throws.
                    val timeLong: Long = time?.toLong() ?: 0
                    // Only uid, pk, time, username and file name come from the push; the remaining
                    // constructor slots are filled with null or 0.
                    val shareFileNotice = ShareFileNotice(
                        uid,
                        null,
                        pk,
                        null,
                        timeLong,
                        ShareFileData(null, 0, username, 0, fileName)
                    )
                    AddShareFileActivity.startNewTask(context, shareFileNotice)
                }
                "reply" ->{
                    val fid = intent.getStringExtra("fid") //文件id
                    val ownerUid = intent.getStringExtra("owner_uid")
                    val commentId = intent.getStringExtra("comment_id")
                    val isAtComment= intent.getStringExtra("is_at_comment")
                    val curTopActivity = ActivityUtils.getTopActivityOrApp()
                    if (AppUtils.isAppForeground()) {
                        // When the top entry is not a FragmentActivity there is no
                        // supportFragmentManager to host the dialog, so MainActivity is opened
                        // instead.
                        if(curTopActivity !is FragmentActivity) {

                            // MainActivity starts in a new task, with any extras found copied onto
                            // it plus a google.message_id extra; every fallback branch below
                            // builds this same intent.
                            val intent = Intent(context, MainActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                val extras = intent.extras
                                if (extras != null) {
                                    putExtras(extras)
                                }
                                putExtra("google.message_id", "dasdas");
                            }
                            context?.startActivity(intent)
                            // Returning here keeps the dialog code below from running against a
                            // non-fragment activity.
                            return
                        }
                        // A null is_at_comment is passed as an empty string; the smart cast after
                        // the return lets the dialog use the top activity's
                        // supportFragmentManager.
                        val dialog = ReviewNoticeDialog.newInstance(fid, ownerUid, commentId,isAtComment?:"")
                        dialog.show(
                            curTopActivity.supportFragmentManager, ReviewDialogFragment::class.java.simpleName
                        )
                    } else {
                        // When the app is not in the foreground, no dialog is shown and
                        // MainActivity is launched instead.
                        val intent = Intent(context, MainActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            val extras = intent.extras
                            if (extras != null) {
                                putExtras(extras)
                            }
                            putExtra("google.message_id", "dasdas");
                        }
                        context?.startActivity(intent)
                    }
                }
                "offline_download" -> {
                    val success = intent.getStringExtra("success") // 成功为 1
                    // Only the exact string "1" counts as success; null or any other value takes
                    // the failure branch.
                    if (success == "1") {
                        val curTopActivity = ActivityUtils.getTopActivityOrApp()
                        if (AppUtils.isAppForeground()) {
                            if (curTopActivity !is FragmentActivity) {
                                val intent = Intent(context, MainActivity::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    val extras = intent.extras
                                    if (extras != null) {
                                        putExtras(extras)
                                    }
                                    putExtra("google.message_id", "dasdas");
                                }
                                context?.startActivity(intent)
                                return
                            }
                            // On success with a FragmentActivity on top, CloudTaskCompleteFragment
                            // is shown over it.
                            CloudTaskCompleteFragment().show(
                                curTopActivity.supportFragmentManager, CloudTaskCompleteFragment::class.java.simpleName
                            )
                        } else {
                            val intent = Intent(context, MainActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                val extras = intent.extras
                                if (extras != null) {
                                    putExtras(extras)
                                }
                                putExtra("google.message_id", "dasdas");
                            }
                            context?.startActivity(intent)
                        }
                    } else {
                        if (AppUtils.isAppForeground()) {
                            // A failure in the foreground goes straight to TransferActivity with
                            // cloud_task_action, skipping the MainActivity route.
                            TransferActivity.startNewTask(context, "cloud_task_action")
                        } else {
                            val intent = Intent(context, MainActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                val extras = intent.extras
                                if (extras != null) {
                                    putExtras(extras)
                                }
                                putExtra("google.message_id", "dasdas");
                            }
                            context?.startActivity(intent)
                        }
                    }
                }
                "transcoding_complete" -> {//转码完成
                    val fid = intent.getStringExtra("fid") // 转码⽂件fid
                    val uid = intent.getStringExtra("uid") // ⽤户Uid
                    val fileName = intent.getStringExtra("file_name") // ⽂件名称
                    // Only fid is published to TranscodeCompleteLiveData observers; setting value
                    // directly relies on onReceive running on the main thread.
                    TranscodeCompleteLiveData.get().value = fid
                }
            }
        }
    }
}
