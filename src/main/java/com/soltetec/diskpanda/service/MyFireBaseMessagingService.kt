/*
 * Handles Firebase Cloud Messaging, logging token refreshes and turning each received message into
 * a system notification. onMessageReceived takes title and body from the message's notification
 * payload and hands them, with the whole RemoteMessage, to sendNotification. sendNotification puts
 * the data payload into a one-shot broadcast for PushMessageClickReceiver. A message without an
 * image URL is posted straight away; with one, loadImage fetches the bitmap with Glide in an Rx
 * chain and a big-picture notification follows. mNotifyManager is set in onCreate, and msgId is
 * counter state shared by all messages.
 */
package com.soltetec.diskpanda.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.util.Log

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.receiver.PushMessageClickReceiver
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils

import io.reactivex.Observable

/**
 * 扩展FirebaseMessagingService，用于处理Firebase推送的消息和通知。
 */
class MyFireBaseMessagingService : FirebaseMessagingService() {

    /**
     * Assigned in onCreate; being lateinit, any use before that throws.
     */
    private lateinit var mNotifyManager: NotificationManager

    /**
     * Incremented once per message and read as the notify id, so posting with an id already
     * showing replaces that notification.
     */
    private var msgId: Int = 0

    companion object {
        /**
         * Sends an explicit intent carrying the FCM messaging action to this service through
         * startService.
         */
        fun start(context: Context) {
            val intent = Intent(context, MyFireBaseMessagingService::class.java)
            intent.action = "com.google.firebase.MESSAGING_EVENT"
            context.startService(intent)
        }
    }

    override fun onCreate() {
        super.onCreate()
        mNotifyManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Called when a registration token is issued or rotated; only a log line is written, and the
     * token itself is neither logged nor stored here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        //log注册新的token
        Log.d("MyFireBaseMessaging", "new Token received")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // notification is null for data-only messages, so body and title are passed on as null and
        // the notification shows no text.
        val message = remoteMessage.notification?.body
        remoteMessage.toIntent()
        sendNotification(message, remoteMessage.notification?.title, remoteMessage)
    }

    /**发送Notification */
    private fun sendNotification(body: String?, title: String?, remoteMessage: RemoteMessage) {

        var intent = Intent(this, PushMessageClickReceiver::class.java)
        var bundle = Bundle()
        // Every data payload entry is copied into the broadcast so PushMessageClickReceiver can
        // read it on tap.
        remoteMessage.data.forEach {
            bundle.putString(it.key, it.value)
        }
        intent.putExtras(bundle)
        intent.action = "Handle_Push_Msg"
        // The truncated current time is the request code, keeping PendingIntents from different
        // milliseconds distinct; FLAG_ONE_SHOT lets each fire once.
        val pi = PendingIntent.getBroadcast(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_ONE_SHOT)

        msgId++

        var builder = Notification.Builder(this)
        val vib = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vib.vibrate(longArrayOf(100, 200), 0)
        vib.cancel()

        // A data-only message or one without an image URL takes the text branch; otherwise the
        // image is loaded first.
        if (remoteMessage.notification?.imageUrl == null) {

            builder.setContentTitle(title).setSmallIcon(R.mipmap.ic_notice_logo)
                    .setContentText(body).setAutoCancel(true).setWhen(System.currentTimeMillis())
                    .setFullScreenIntent(pi, true)

            builder.setContentIntent(pi)

            // From API 26 (O) the "push_msg" channel's settings govern sound and vibration;
            // recreating an existing channel keeps its original sound and importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val audioAttributes = AudioAttributes.Builder()
                        // 通知
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                        .build()
                val mChannel = NotificationChannel("push_msg", "push_msg_name", NotificationManager.IMPORTANCE_HIGH)
                mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), audioAttributes)
                mChannel.enableVibration(false)
                builder.setChannelId("push_msg")
                //向通知管理器创建通道
                mNotifyManager.createNotificationChannel(mChannel)
            }

            mNotifyManager.notify(msgId, builder.build())
        } else {
            // The dummy "" item is mapped to the downloaded bitmap; the blocking Glide call runs
            // on whichever thread executes this map step.
            Observable.just("").map {
                loadImage(remoteMessage)
            }.compose(RxUtils.rxSchedulerHelper())
                    .subscribeTo {

                        builder.setContentTitle(title).setSmallIcon(R.mipmap.ic_notice_logo)
                                .setContentText(body).setAutoCancel(true).setWhen(System.currentTimeMillis()).setFullScreenIntent(pi, true)
                                .setProgress(0, 0, false)

                        builder.setContentIntent(pi)

                        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                        // Used below API 26; from API 26 the channel's sound applies instead.
                        builder.setSound(uri)

                        // The platform notification is copied into a NotificationCompat.Builder so
                        // BigPictureStyle can attach the bitmap and the logo as large icon.
                        val style = NotificationCompat.BigPictureStyle(
                                NotificationCompat.Builder(MyApplication.context, builder.build()).setChannelId("push_msg")
                        )
                        style.setBigContentTitle(title)
                        style.setSummaryText(body)
                        style.bigPicture(it)
                        style.bigLargeIcon(BitmapFactory.decodeResource(MyApplication.context.resources,
                                R.mipmap.ic_notice_logo))

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val audioAttributes = AudioAttributes.Builder()
                                    // 通知
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                    .build()
                            val mChannel = NotificationChannel("push_msg", "push_msg_name", NotificationManager.IMPORTANCE_HIGH)
                            mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), audioAttributes)
                            mChannel.enableVibration(false)
                            builder.setChannelId("push_msg")
                            //向通知管理器创建通道
                            mNotifyManager.createNotificationChannel(mChannel)
                        }

                        // Posts the big-picture notification under the msgId value current when
                        // the image arrives.
                        mNotifyManager.notify(msgId, style.build())
                    }
        }

    }

    /**
     * Blocks until Glide delivers the full bitmap and throws if loading fails; only called when
     * imageUrl is non-null.
     */
    private fun loadImage(remoteMessage: RemoteMessage): Bitmap {
        return Glide.with(MyApplication.context)
                .asBitmap()
                .load(remoteMessage.notification?.imageUrl)
                .submit()
                .get()
    }

}
