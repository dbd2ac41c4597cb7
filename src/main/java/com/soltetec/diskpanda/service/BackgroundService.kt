/*
 * Every start request rebuilds one notification under a fixed id and passes it to startForeground.
 * A later call with a new chapter therefore replaces the shown notification's text instead of
 * adding another. createChannel makes sure the low-importance channel exists before the builder
 * uses its id. onDestroy removes the notification when the service is stopped.
 */
package com.soltetec.diskpanda.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.soltetec.diskpanda.R

/**
 * Keeps the reader's process in the foreground while the book is read aloud with the screen off:
 * a foreground service whose notification shows the book and the current chapter. The reader
 * starts it when it goes to the background and stops it when it comes back or closes.
 */
class BackgroundService : Service() {

    companion object {
        private const val CHANNEL_ID = "reader_background"
        private const val NOTIFICATION_ID = 1101
        private const val EXTRA_BOOK_NAME = "bookName"
        private const val EXTRA_CHAPTER_TITLE = "chapterTitle"

        /** Starts the service, or updates its notification when it already runs. */
        @JvmStatic
        fun startBackgroundService(context: Context, bookName: String?, chapterTitle: String?) {
            val intent = Intent(context, BackgroundService::class.java)
            intent.putExtra(EXTRA_BOOK_NAME, bookName)
            intent.putExtra(EXTRA_CHAPTER_TITLE, chapterTitle)
            // startForegroundService is used so the start is allowed while the app is in the
            // background. On Android 8 and later the service must then call startForeground soon,
            // which onStartCommand does.
            ContextCompat.startForegroundService(context, intent)
        }

        @JvmStatic
        fun stopBackgroundService(context: Context) {
            context.stopService(Intent(context, BackgroundService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or missing extra gives null, which buildNotification turns into the app
        // name and an empty text line.
        val bookName = intent?.getStringExtra(EXTRA_BOOK_NAME)
        val chapterTitle = intent?.getStringExtra(EXTRA_CHAPTER_TITLE)
        startForeground(NOTIFICATION_ID, buildNotification(bookName, chapterTitle))
        // Not sticky: if the system kills the service, it is not recreated until something starts
        // it again.
        return START_NOT_STICKY
    }

    @Suppress("DEPRECATION")
    override fun onDestroy() {
        // Passing true removes the notification along with the foreground state.
        stopForeground(true)
        super.onDestroy()
    }

    private fun buildNotification(bookName: String?, chapterTitle: String?) =
        NotificationCompat.Builder(this, createChannel())
            .setSmallIcon(R.mipmap.ic_logo_normal)
            .setContentTitle(if (bookName.isNullOrBlank()) getString(R.string.app_name) else bookName)
            .setContentText(chapterTitle ?: "")
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()

    private fun createChannel(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from Android 8. The lookup avoids re-creating an existing
            // channel, and the id is returned on every version because the builder takes it
            // regardless.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "Reading", NotificationManager.IMPORTANCE_LOW)
                )
            }
        }
        return CHANNEL_ID
    }
}
