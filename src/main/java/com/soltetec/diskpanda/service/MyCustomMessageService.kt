/*
 * Receives pushes from the Umeng SDK and turns messages whose display type is "notification" into
 * system notifications. onMessage parses the JSON "body" extra into a UMessage and passes its
 * text, title and extra map to sendNotification. sendNotification packs the extras into a one-shot
 * broadcast for PushMessageClickReceiver. Without an "imageUrl" extra the notification is posted
 * at once; with one, loadImage fetches the bitmap through Glide inside an Rx chain, and a
 * big-picture notification is posted when it arrives. mNotifyManager must be set in onCreate
 * before any message is handled, and msgId is counter state shared by all calls.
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

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.receiver.PushMessageClickReceiver
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.umeng.message.UmengMessageService
import com.umeng.message.entity.UMessage

import io.reactivex.Observable

import org.json.JSONObject

/**
 * 开发者扩展UmengMessageService，用于处理Umeng Push SDK的消息和通知。
 */
class MyCustomMessageService : UmengMessageService() {

    /**
     * Assigned in onCreate; being lateinit, any use before that throws instead of returning null.
     */
    private lateinit var mNotifyManager: NotificationManager

    /**
     * Incremented once per sendNotification call and read as the notify id, so a notification
     * posted with an id already showing replaces it.
     */
    private var msgId: Int = 0

    override fun onCreate() {
        super.onCreate()
        mNotifyManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * 接收处理自定义消息的回调方法
     * 消息的处理、对于自定义消息，sdk只下发消息至应用，是否弹出由开发者自己处理。
     */
    override fun onMessage(context: Context?, intent: Intent) {

        try {
            // A missing "body" extra becomes an empty string, which JSONObject cannot parse, so
            // the catch below logs it and nothing is shown.
            val message = intent.getStringExtra("body") ?: ""
            val uMessage = UMessage(JSONObject(message))
            // Only "notification" messages produce output; "custom" has an empty branch and every
            // other display type is ignored.
            if ("notification" == uMessage.display_type) {
                //如果是通知类型的消息，则根据开发者处理通知栏的方式，选择合适的消息处理方法进行处理
                val body = uMessage.text
                val title = uMessage.title
                val map = uMessage.extra
                sendNotification(body, title, map)
            } else if ("custom" == uMessage.display_type) {
                //如果是自定义类型的消息，开发者可以解析出此消息的内容以及下发代码，进行相关的处理。
            }
        } catch (e: Exception) {
            // Parse and build failures inside this block are printed and swallowed rather than
            // propagated out of the service callback.
            e.printStackTrace()
        }

    }

    /**发送Notification */
    private fun sendNotification(body: String?, title: String?, map: Map<String, String>) {

        val intent = Intent(this, PushMessageClickReceiver::class.java)
        val bundle = Bundle()
        // Each extra key and value is copied into the broadcast, so the receiver sees the push's
        // custom fields when the notification is tapped.
        for ((key, value) in map) {
            bundle.putString(key, value)
        }
        intent.putExtras(bundle)
        intent.action = "Handle_Push_Msg"
        // The current time, truncated to Int, is the request code, so PendingIntents made in
        // different milliseconds stay distinct and keep their own extras; FLAG_ONE_SHOT lets each
        // fire once.
        val pi = PendingIntent.getBroadcast(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_ONE_SHOT)

        msgId++


        val builder = Notification.Builder(this)
        val vib = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vib.vibrate(longArrayOf(100, 200), 0)
        vib.cancel()

        // Branch on the "imageUrl" extra: absent means a text notification built synchronously,
        // present means downloading the image first.
        if (map["imageUrl"] == null) {
            builder.setContentTitle(title).setSmallIcon(R.mipmap.ic_notice_logo)
                    .setContentText(body).setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setFullScreenIntent(pi, true)

            builder.setContentIntent(pi)
            // Channels exist only from API 26 (O); there the "push_msg" channel's sound and
            // disabled vibration apply, and recreating an existing channel keeps its original
            // sound and importance.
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
            // The dummy "" item is mapped to the downloaded bitmap; the Glide call inside blocks
            // whichever thread runs this map step.
            Observable.just("").map {
                loadImage(map)
            }.compose(RxUtils.rxSchedulerHelper())
                    .subscribeTo {

                        // Runs once the bitmap is delivered; setProgress(0, 0, false) means no
                        // progress bar is shown.
                        builder.setContentTitle(title).setSmallIcon(R.mipmap.ic_notice_logo)
                                .setContentText(body).setAutoCancel(true).setWhen(System.currentTimeMillis()).setFullScreenIntent(pi,true).setProgress(0, 0, false)

                        builder.setContentIntent(pi)

                        // A sound set on the builder is used below API 26; from API 26 the
                        // channel's sound governs instead.
                        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                        builder.setSound(uri)

                        // The platform notification is copied into a NotificationCompat.Builder so
                        // BigPictureStyle can expand it with the bitmap; the channel id on this
                        // copy is what the posted notification carries.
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

                        // style.build() builds the compat copy with the big-picture style and
                        // posts it under the msgId value current at this moment.
                        mNotifyManager.notify(msgId, style.build())
                    }
        }

    }

    /**
     * Waits for the complete bitmap and throws if the load fails; the caller only reaches this
     * when "imageUrl" is present.
     */
    private fun loadImage(map: Map<String, String>): Bitmap {

        return Glide.with(MyApplication.context)
                .asBitmap()
                .load(map["imageUrl"])
                .submit()
                .get()
    }

}
