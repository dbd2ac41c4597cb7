/*
 * Runs uploads as a started and bound Android service: it hands requests to UploadManager and
 * mirrors their progress in one foreground notification. Start intents carry either one "uri" or a
 * "uris" list, plus parent id, parent path, fid and from_uid. onStartCommand passes these to
 * doUpload, either right away or after a mobile-data confirmation dialog. UploadManager reports
 * back through the single UploadingTaskListener registered in onCreate, which keeps per-path
 * speed, uploaded and total-size maps, redraws the notification, forwards each callback to
 * registered UploadListeners and posts EventBus events. onCreate also re-queues stored records,
 * and a Wi-Fi connection re-queues them again; bound clients pause, cancel or start uploads
 * through UploadBinder.
 */
package com.soltetec.diskpanda.service

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.event.OnUploadSuccessEvent
import com.soltetec.diskpanda.event.SignOutEvent
import com.soltetec.diskpanda.event.TransferChangeEvent
import com.soltetec.diskpanda.listener.NetStateChangeObserver
import com.soltetec.diskpanda.receiver.NetStateChangeReceiver
import com.soltetec.diskpanda.receiver.NotificationClickReceiver
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.RomUtils
import com.soltetec.diskpanda.utils.helper.UploadFileHelper
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.ActivityUtils
import com.soltetec.diskpanda.utils.tool.NetworkUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.upload.UploadManager
import com.soltetec.diskpanda.utils.upload.UploadTask.UploadingTaskListener
import com.soltetec.diskpanda.view.dialog.MsgHintDialog

import io.reactivex.Observable

import java.text.DecimalFormat
import java.util.concurrent.atomic.AtomicInteger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also a NetStateChangeObserver, so NetStateChangeReceiver calls onNetConnected and
 * onNetDisconnected between the register call in onCreate and the unregister call in onDestroy.
 */
class UploadService : Service(), NetStateChangeObserver {

    companion object {
        /**
         * One id serves both startForeground and notify, so each progress update replaces the
         * foreground notification instead of adding a second one.
         */
        const val UPLOAD_FOREGROUND_ID = 200
        const val UPLOAD_CHANNEL_ID = "upload_channel_id"
        /**
         * Set as the action of the broadcast intent sent to NotificationClickReceiver when the
         * notification is tapped.
         */
        const val UPLOAD_ACTION = "upload_action"

        /**
         * The extra keys written here ("uri", "fid", "from_uid", "parent_id", "parent_path") must
         * match the keys doUpload reads, or the request is silently dropped.
         */
        fun start(
            context: Context?,
            uri: Uri?,
            parentId: String?,
            parentPath: String?,
            fid: String = "",
            shareUid: String? = ""
        ) {
            if (context != null) {
                val intent = Intent(context, UploadService::class.java)
                intent.putExtra("uri", uri)
                intent.putExtra("fid", fid)
                intent.putExtra("from_uid", shareUid)
                intent.putExtra("parent_id", parentId)
                intent.putExtra("parent_path", parentPath)
                context.startService(intent)
            }
        }

        /**
         * Writes "uris" instead of "uri"; doUpload reads the list only when no single uri is
         * present or parent_id is blank.
         */
        fun start(
            context: Context?,
            uris: ArrayList<Uri>?,
            parentId: String?,
            parentPath: String?,
            fid: String = "",
            shareUid: String? = ""
        ) {
            if (context != null) {
                val intent = Intent(context, UploadService::class.java)
                intent.putExtra("uris", uris)
                intent.putExtra("fid", fid)
                intent.putExtra("from_uid", shareUid)
                intent.putExtra("parent_id", parentId)
                intent.putExtra("parent_path", parentPath)
                context.startService(intent)
            }
        }

        /**
         * An intent with no extras gives a null extras bundle, so onStartCommand queues nothing;
         * the call only creates the service, whose onCreate re-queues stored tasks.
         */
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, UploadService::class.java)
            context?.startService(intent)
        }

        /**
         * BIND_AUTO_CREATE creates the service if it is not running, so binding alone also
         * triggers onCreate's restore logic.
         */
        fun bind(context: Context?, serviceConnection: ServiceConnection) {
            context ?: return
            val intent = Intent(context, UploadService::class.java)
            context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }

        fun unBind(context: Context?, serviceConnection: ServiceConnection) {
            context?.unbindService(serviceConnection)
        }
    }


    private lateinit var manager: NotificationManager
    private lateinit var builder: NotificationCompat.Builder
    /**
     * A plain list with no duplicate check: a listener registered twice receives every callback
     * twice.
     */
    private val listenerList = ArrayList<UploadListener>()
    /**
     * Counts the paths that onStart counted and that no finishing callback has removed yet; when
     * it reaches zero the foreground notification is dropped.
     */
    private var uploadingNum = AtomicInteger(0)
    private var speedMap = hashMapOf<String?, Long>()
    private var uploadedMap = hashMapOf<String?, Long>()
    /**
     * Also serves as the record of counted paths: onStart and removeOneNotification test
     * membership here before changing uploadingNum.
     */
    private var totalFileLengthMap = hashMapOf<String?, Long>()
    override fun onBind(intent: Intent?): IBinder? {
        return UploadBinder()
    }

    /**
     * Always uses two decimals, e.g. uploaded 512 of total 2048 gives "25.00%"; with a zero total
     * it returns an empty string, so the title reads like "1 file left()".
     */
    private fun calcPercent(uploaded: Long, total: Long): String {
        if (total == 0L) {
            return ""
        }
        val decimalFormat = DecimalFormat()
        decimalFormat.maximumFractionDigits = 2
        decimalFormat.minimumFractionDigits = 2
        return "${decimalFormat.format((uploaded * 100.0) / total)}%"
    }

    private fun removeOneNotification(path: String?) {
        // Every finishing callback (success, failure, pause, cancel) lands here; the count drops
        // only for a path that onStart counted, so a queued task that never started leaves the
        // running uploads counted and their notification in place.
        if (totalFileLengthMap.containsKey(path)) {
            uploadingNum.decrementAndGet()
        }
        speedMap.remove(path)
        uploadedMap.remove(path)
        totalFileLengthMap.remove(path)
        // Clamps the count at zero so a stray decrement cannot leave it negative and block the
        // stop-foreground check below.
        if (uploadingNum.get() < 0) {
            uploadingNum.set(0)
        }
        if (uploadingNum.get() == 0) {
            manager.cancel(UPLOAD_FOREGROUND_ID)
            stopForeground(true)
        }
    }

    /**
     * getService lets a bound client reach registerUploadListener; the other methods forward
     * straight to the UploadManager singleton.
     */
    inner class UploadBinder : Binder() {
        fun getService(): UploadService {
            return this@UploadService
        }

        fun onPause(path: String, parentId: String) {
            UploadManager.getInstance().onPause(path, parentId)
        }

        /**
         * A blank path or parentId is ignored without any feedback.
         */
        fun cancelUpload(path: String?, parentId: String?) {
            if (path.isNullOrBlank() || parentId.isNullOrBlank()) {
                return
            }
            UploadManager.getInstance().cancelUpload(path, parentId)
        }

        fun pauseAll() {
            UploadManager.getInstance().pauseAll()
        }

        /**
         * Queues the task immediately when CommonUtils.isCanTranslate() is true; otherwise it asks
         * for mobile-data consent on the top Activity, and does nothing when the top is not an
         * Activity. It passes true as the last argument, while the restore paths rely on the
         * default.
         */
        fun startUpload(
            path: String?,
            parentId: String?,
            shareFileId: String?,
            fromUid: String?,
            parentPath: String?
        ) {
            if (CommonUtils.isCanTranslate()) {
                if (path.isNullOrBlank() || parentId.isNullOrBlank()) {
                    ToastUtils.showShort("File is invalid,please reselect")
                } else {
                    UploadManager.getInstance().addUploadTask(
                        Uri.parse(path),
                        parentId,
                        shareFileId.orEmpty(),
                        fromUid.orEmpty(),
                        parentPath,
                        true
                    )
                }
            } else {
                val topActivityOrApp = ActivityUtils.getTopActivityOrApp()
                if (topActivityOrApp is Activity) {
                    MsgHintDialog.Builder(topActivityOrApp)
                        .setContent("Do you want to upload using mobile data?")
                        .setActionListener {
                            // The dialog action runs regardless of the input, so the arguments are
                            // re-checked here; invalid input is dropped silently instead of
                            // showing the toast.
                            if (!path.isNullOrBlank() && !parentId.isNullOrBlank()) {
                                UploadManager.getInstance().addUploadTask(
                                    Uri.parse(path),
                                    parentId,
                                    shareFileId.orEmpty(),
                                    fromUid.orEmpty(),
                                    parentPath,
                                    true
                                )
                            }
                        }.create().show()
                }

            }
        }
    }

    fun registerUploadListener(listener: UploadListener) {
        listenerList.add(listener)
    }

    fun unRegisterUploadListener(listener: UploadListener) {
        listenerList.remove(listener)
    }

    private var uploadListener: UploadingTaskListener? = object : UploadingTaskListener {
        // Totals are summed over every tracked path, e.g. speeds of 100 KB/s and 300 KB/s show 400
        // KB/s, and 1 MB and 3 MB uploaded of 4 MB each give 4 of 8 MB, "50.00%".
        override fun onProgress(uploadSize: Long, sizePerS: Long, path: String?, parentId: String?) {
            uploadedMap[path] = uploadSize
            speedMap[path] = sizePerS
            var totalSpeed = 0L
            var totalUploaded = 0L
            var totalSize = 0L
            for ((_, value) in speedMap) {
                totalSpeed += value
            }
            for ((_, value) in uploadedMap) {
                totalUploaded += value
            }
            for ((_, value) in totalFileLengthMap) {
                totalSize += value
            }
            builder.setContentText("Upload speed:${FileUtils.byte2FitMemorySize(totalSpeed)}/s")
            // Chooses the singular title for exactly one counted upload and the plural form for
            // every other count, including zero.
            if (uploadingNum.get() == 1) {
                builder.setContentTitle("1 file left(${calcPercent(totalUploaded, totalSize)})")
            } else {
                builder.setContentTitle(
                    "${uploadingNum.get()} files left(${calcPercent(
                        totalUploaded,
                        totalSize
                    )})"
                )
            }
            manager.notify(
                UPLOAD_FOREGROUND_ID,
                builder.build()
            )
            // Listeners receive only this path's uploaded size; speed and totals stay in the
            // notification.
            for (listener in listenerList) {
                listener.onProgress(uploadSize, path, parentId)
            }
        }

        override fun onUploadSuccess(path: String, parentId: String) {
            // Clears the path's map entries before notifying, so a listener that reads the
            // notification state sees the upload already gone.
            removeOneNotification(path)
            for (listener in listenerList) {
                listener.onUploadSuccess(path, parentId)
            }
            // Success posts OnUploadSuccessEvent with the parent id, while failure, pause, cancel
            // and start post TransferChangeEvent.
            EventBus.getDefault().post(OnUploadSuccessEvent(parentId))
        }

        override fun onStart(
            path: String?,
            parentId: String?,
            size: Long,
            customParam: HashMap<String, Any>?
        ) {
            //开始上传时 addNoti
            if (!totalFileLengthMap.containsKey(path)) {
                // Counts a path only the first time it starts, so a repeated onStart for the same
                // path updates its size without double counting.
                uploadingNum.incrementAndGet()
            }
            totalFileLengthMap[path] = size
            for (listener in listenerList) {
                listener.onStart(path, parentId, customParam)
            }
            // Runs on every start and promotes the service with the builder's current title and
            // text.
            startForeground(UPLOAD_FOREGROUND_ID, builder.build())
            EventBus.getDefault().post(TransferChangeEvent())
        }

        // Forwarded only; thumbnails do not affect counts or the notification.
        override fun onThumbShow(path: String?, parentId: String?, thumb: String?) {
            for (listener in listenerList) {
                listener.onThumbShow(path, parentId, thumb)
            }
        }

        override fun onFailed(path: String?, parentId: String?, msg: String) {
            removeOneNotification(path)
            for (listener in listenerList) {
                listener.onFailed(path, parentId, msg)
            }
            EventBus.getDefault().post(TransferChangeEvent())

        }

        override fun onPause(path: String?, parentId: String?) {
            removeOneNotification(path)
            for (listener in listenerList) {
                listener.onPause(path, parentId)
            }
            EventBus.getDefault().post(TransferChangeEvent())
        }

        override fun onCancel(path: String?, parentId: String?) {
            removeOneNotification(path)
            for (listener in listenerList) {
                listener.onCancel(path, parentId)
            }
            EventBus.getDefault().post(TransferChangeEvent())
        }

        // Waiting tasks are only forwarded: they are not counted and do not touch the
        // notification.
        override fun onWaiting(path: String?, parentId: String?) {
            for (listener in listenerList) {
                listener.onWaiting(path, parentId)
            }
        }

    }

    /**
     * Callback contract for bound clients; each method mirrors an UploadingTaskListener callback,
     * minus the speed and size arguments.
     */
    interface UploadListener {
        fun onThumbShow(path: String?, parentId: String?, thumb: String?)
        fun onStart(path: String?, parentId: String?, customParam: HashMap<String, Any>? = hashMapOf())
        fun onFailed(path: String?, parentId: String?, msg: String)
        fun onPause(path: String?, parentId: String?)
        fun onCancel(path: String?, parentId: String?)
        fun onWaiting(path: String?, parentId: String?)
        fun onProgress(uploadSize: Long, path: String?, parentId: String?)
        fun onUploadSuccess(path: String, parentId: String)
    }

    /**
     * Order matters: the lateinit manager and builder must exist before any listener callback uses
     * them, and the listener must be registered with UploadManager before initUploadingTask and
     * startUploadTask queue work.
     */
    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initNotification()
        uploadListener?.let {
            UploadManager.getInstance().initListener(it)
        }
        initUploadingTask()
        NetStateChangeReceiver.registerObserver(this)
        startUploadTask()
    }

    /**
     * Runs on the main thread when a SignOutEvent is posted. It stops every stored upload through
     * the scheduler from RxUtils; the second lambda given to subscribeTo clears uploadListener and
     * stops the service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun signOut(event: SignOutEvent) {
        Observable.fromIterable(UploadFileHelper.getInstance().loadAll())
            .map {
                UploadManager.getInstance().stopUpload(it.uriPath.orEmpty(), it.parentId.orEmpty())
            }.compose(RxUtils.rxSchedulerHelper())
            .subscribeTo({
                logD("")
            }) {
                uploadListener = null
                stopSelf()
            }
    }


    /**
     * Re-queues stored records only while on Wi-Fi, skipping those whose status is 5 or 3.
     */
    private fun startUploadTask() {
        if (NetworkUtils.isWifiConnected()) {
            UploadFileHelper.getInstance().loadAll().filter {
                it.status != 5 && it.status != 3
            }.forEach {
                UploadManager.getInstance().addUploadTask(
                    Uri.parse(it.uriPath.orEmpty()),
                    it.parentId,
                    it.shareFileId,
                    it.fromUid,
                    it.parentPath
                )
            }
        }
    }

    /**
     * Applies the same status filter as startUploadTask, but only for a Wi-Fi connection; other
     * network types queue nothing.
     */
    override fun onNetConnected(networkType: NetworkUtils.NetworkType?) {
        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            UploadFileHelper.getInstance().loadAll().filter {
                it.status != 5 && it.status != 3
            }.forEach {
                UploadManager.getInstance().addUploadTask(
                    Uri.parse(it.uriPath),
                    it.parentId,
                    it.shareFileId,
                    it.fromUid,
                    it.parentPath
                )
            }
        }
    }

    /**
     * Losing the network does not pause or cancel anything here.
     */
    override fun onNetDisconnected() {
    }


    /**
     * Cancels the notification and leaves the foreground even if uploads are still counted, then
     * stops receiving network changes.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        manager.cancel(UPLOAD_FOREGROUND_ID)
        stopForeground(true)
        NetStateChangeReceiver.unRegisterObserver(this)
        super.onDestroy()
    }

    /**
     * Runs only when CommonUtils.isCanTranslate() is true and re-queues records whose status is 2.
     * Such a record also passes startUploadTask's filter, so on Wi-Fi both methods hand it to
     * addUploadTask.
     */
    private fun initUploadingTask() {
        if (CommonUtils.isCanTranslate()) {
            Observable.just("").map {
                UploadFileHelper.getInstance().loadAll().forEach {
                    if (it.status == 2) {
                        UploadManager.getInstance().addUploadTask(
                            Uri.parse(it.uriPath),
                            it.parentId,
                            it.shareFileId,
                            it.fromUid,
                            it.parentPath
                        )
                    }
                }
            }.subscribeTo()
        }
    }

    /**
     * On API 26 and later the channel must exist before the notification is posted. Ongoing and
     * only-alert-once settings keep the frequent progress updates from alerting again.
     */
    private fun initNotification() {
        manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                UPLOAD_CHANNEL_ID,
                "Uploading",
                NotificationManager.IMPORTANCE_MIN
            )
            manager.createNotificationChannel(channel)
        }
        builder = NotificationCompat.Builder(this, UPLOAD_CHANNEL_ID)
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_MIN).setContentTitle("Start upload")
            .setContentText("")
        val actionIntent =
            Intent(this@UploadService, NotificationClickReceiver::class.java)
        actionIntent.action = UPLOAD_ACTION
        // The request code comes from the current time truncated to an Int, so each service
        // instance gets its own broadcast PendingIntent.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            System.currentTimeMillis().toInt(),
            actionIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setContentIntent(pendingIntent)
        // Chooses the icon and colour by device ROM; other ROMs get only the full logo as the
        // small icon.
        if (RomUtils.isGoogle() || RomUtils.isOneplus()) {
            builder.setSmallIcon(R.mipmap.ic_notice_logo)
            builder.setColor(Color.parseColor("#2D2D30"))
            builder.setLargeIcon(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.ic_logo_normal
                )
            )
        } else {
            builder.setSmallIcon(R.mipmap.ic_logo_normal)
        }
    }

    /**
     * Does nothing if a record with this uri string already exists. A single uri with a non-blank
     * parent id takes priority; otherwise the "uris" list is queued, checking parent id only for
     * null. An empty from_uid falls back to UserDataHelper's getOriUid().
     */
    private fun doUpload(bundle: Bundle) {
        Observable.just(bundle)
            .map {
                val uri: Uri? = bundle.getParcelable<Uri>("uri")
                if (UploadFileHelper.getInstance().findByUri(uri.toString()) != null) return@map
                val parentId = bundle.getString("parent_id")
                val fId = bundle.getString("fid").orEmpty()
                val fromUid = bundle.getString("from_uid").orEmpty()
                val parentPath = bundle.getString("parent_path").orEmpty()
                val fromId = if (fromUid.isEmpty()) UserDataHelper.getInstance().getOriUid() else fromUid
                if (uri != null && !parentId.isNullOrBlank()) {
                    UploadManager.getInstance().addUploadTask(uri, parentId, fId, fromId, parentPath)
                } else {
                    bundle.getParcelableArrayList<Uri>("uris")?.let { uris ->
                        parentId?.let {
                            UploadManager.getInstance()
                                .addUploadTask(uris, parentId, fId, fromId, parentPath)
                        }
                    }
                }
            }.compose(RxUtils.rxSchedulerHelper()).subscribeTo({
                logD("")
            })
    }

    /**
     * START_STICKY lets the system recreate the service after it is killed; the redelivered intent
     * is then null, so only onCreate's restore logic queues work.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (CommonUtils.isCanTranslate()) {
            intent?.extras?.let { doUpload(it) }
        } else {
            val topActivityOrApp = ActivityUtils.getTopActivityOrApp()
            if (topActivityOrApp is Activity) {
                MsgHintDialog.Builder(topActivityOrApp)
                    .setContent("Do you want to upload using mobile data?")
                    .setActionListener {
                        // Extras are read when the user confirms, not when the command arrives.
                        intent?.extras?.let { bundle -> doUpload(bundle) }
                    }.create().show()
            }
        }
        return START_STICKY
    }
}
