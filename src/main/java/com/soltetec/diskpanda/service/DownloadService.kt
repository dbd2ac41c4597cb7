/*
 * Runs a background Android service that queues, pauses, resumes and deletes file downloads
 * through the OkDownload dispatcher and mirrors each task's state into DownloadFileHelper records.
 * Requests arrive as start intents, handled by onStartCommand and doDownload, or as calls on the
 * bound DownloadBinder. Both paths build or reuse a DownloadTask, keep it in downloadTasks under
 * its fid, and enqueue it with one shared speed listener. That listener writes status values, sums
 * per-task speed and progress into an ongoing notification, reports vip traffic, and forwards each
 * event to registered DownloadListener objects.
 */
package com.soltetec.diskpanda.service

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.SparseArray

import androidx.core.app.NotificationCompat
import androidx.core.util.forEach
import androidx.core.util.set

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointSQLiteHelper
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.liulishuo.okdownload.core.exception.PreAllocateException
import com.liulishuo.okdownload.core.exception.ServerCanceledException
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.event.DownloadEvent
import com.soltetec.diskpanda.event.RefreshOfflineFileEvent
import com.soltetec.diskpanda.event.SignOutEvent
import com.soltetec.diskpanda.event.TransferChangeEvent
import com.soltetec.diskpanda.listener.NetStateChangeObserver
import com.soltetec.diskpanda.model.DeleteDownloadEvent
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.download.DownloadFile
import com.soltetec.diskpanda.receiver.NetStateChangeReceiver
import com.soltetec.diskpanda.receiver.NotificationClickReceiver
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.RomUtils
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.toMsg
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.OfflineFileHelper
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.ActivityUtils
import com.soltetec.diskpanda.utils.tool.NetworkUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.view.dialog.MsgHintDialog

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also implements NetStateChangeObserver: onCreate registers it with NetStateChangeReceiver and
 * onDestroy unregisters it, so onNetConnected can restart failed downloads when Wi-Fi returns.
 */
class DownloadService : Service(), NetStateChangeObserver {


    /**
     * Set on each onBind. Every bind creates a new DownloadBinder, and all of them share this
     * service's downloadTasks and listenerList.
     */
    private var binder: DownloadBinder? = null

    override fun onBind(intent: Intent?): IBinder? {
        binder = DownloadBinder()
        return binder
    }

    open inner class DownloadBinder : Binder() {
        /**
         * Pauses several records and reports through two callbacks: loading once the pause work is
         * done, and success once at least one second has passed.
         */
        @Synchronized
        fun pauseDownload(
            list: List<DownloadFile>,
            success: () -> Unit, loading: () -> Unit = {}
        ) {
            // Filled in by onLoading with the subscription's Disposable, so the timer branch can
            // end the whole merged stream.
            var disposable: Disposable? = null
            // The timer emits a single Long after one second, and onNext tells it apart from the
            // list emission by its type.
            val timerObservable = Observable.timer(1, TimeUnit.SECONDS)
            val observable = Observable.just(list)
            // Merge emits two items: the list once the pausing work in map has run, and the Long
            // from the timer. Example: if the work takes 200 ms, loading runs at about 200 ms and
            // success at 1 s. If it takes longer than a second, the timer fires first, the
            // disposal drops the later list item, and loading is never called.
            Observable.merge(
                timerObservable,
                observable.map {
                    // Collects the tasks so the dispatcher can cancel them in one call after the
                    // records are saved.
                    val tasks = mutableListOf<DownloadTask>()
                    // Each record gets status 2 and each task gets STATUS set to PAUSE, so
                    // taskEnd's CANCELED branch reports onPause rather than onFailed for it.
                    list.forEach { file ->
                        file.status = 2
                        val downloadTask = downloadTasks[file.fid]
                        if (downloadTask != null) {
                            downloadTask.addTag(STATUS, PAUSE)
                            tasks.add(downloadTask)
                        } else {
                            // With no cached task, one is built from the record and stored under
                            // the fid, so later pause, resume and delete calls find the same
                            // object.
                            val downloadTask = buildDownloadTask(
                                file.url,
                                file.localPath,
                                file.fileName
                            )
                            downloadTask.tag = file.fid
                            downloadTask.addTag(STATUS, PAUSE)
                            downloadTasks[file.fid] = downloadTask
                            tasks.add(downloadTask)
                        }
                    }
                    val fileHelper = DownloadFileHelper.getInstance()
                    // All statuses are persisted in one updateByIds call before any cancel is
                    // issued.
                    fileHelper.updateByIds(list)
                    val dispatcher = OkDownload.with().downloadDispatcher()
                    // Cancels the collected tasks together. The PAUSE tags set above must already
                    // be present when taskEnd sees EndCause.CANCELED.
                    dispatcher.cancel(tasks.toTypedArray())
                    // Returns the input list unchanged. This emission is what onNext treats as the
                    // non-Long case.
                    it
                }
            ).compose(RxUtils.rxSchedulerHelper()).subscribeTo(
                onLoading = {
                    disposable = it
                },
                onNext = {
                    // 计时结束后回调成功，至少显示1秒加载状态
                    if (it is Long) {
                        // Disposing ends the merged stream, so success runs at most once per call.
                        disposable?.dispose()
                        success.invoke()
                    } else {
                        // Reached only when the list item arrives before the one-second timer
                        // fires.
                        loading.invoke()
                    }
                }
            )
        }

        /**
         * Resumes the records returned by allDownloadingFile, up to the number of free dispatcher
         * slots. Records beyond that limit are only marked with status 8 and are not enqueued
         * here.
         */
        private fun startAllTask(
            success: () -> Unit,
            loading: () -> Unit,
            error: () -> Unit,
            notify: () -> Unit
        ) {
            Observable.just("")
                .map {
                    val files = DownloadFileHelper.getInstance().allDownloadingFile()
                    // The limit comes from the max_download_count preference, with a default of 1,
                    // and is read on each call. The running count is read before any task is
                    // enqueued.
                    val maxNum = SPStaticUtils.getInt("max_download_count", 1)
                    val currentDownloadNum =
                        OkDownload.with().downloadDispatcher().currentRunningCount
                    // Every record gets status 8 first. notify runs after the save, so a caller
                    // can redraw its list before the first task starts.
                    files.forEach { downloadFile ->
                        downloadFile.status = 8
                    }
                    val fileHelper = DownloadFileHelper.getInstance()
                    fileHelper.updateByIds(files)
                    notify.invoke()
                    // Free slots are the preference limit minus the running tasks. Example: a
                    // limit of 3 with 1 running gives 2, so files[0] and files[1] are resumed. A
                    // zero or negative result skips the loop, and getOrNull skips indexes past the
                    // end of a short list.
                    val allowDownloadNum = maxNum - currentDownloadNum
                    for (i in 0 until allowDownloadNum) {
                        val file = files.getOrNull(i)
                        if (file != null) {
                            doResumeDownload(file.fid, file.url, file.localPath, file.fileName)
                        }
                    }
                }
                .compose(RxUtils.rxSchedulerHelper())
                .subscribeTo(
                    onError = { error.invoke() },
                    onLoading = { loading.invoke() },
                    onNext = { success.invoke() }
                )
        }

        /**
         * Writes status 2 before cancelling, so the record is already paused when taskEnd reports
         * EndCause.CANCELED with the PAUSE tag.
         */
        @Synchronized
        fun pauseDownload(fid: String, url: String, parentPath: String, fileName: String) {
            val downloadFileHelper = DownloadFileHelper.getInstance()
            downloadFileHelper.updateStatusByFid(fid, parentPath, 2)
            val downloadTask = downloadTasks[fid]
            if (downloadTask != null) {
                downloadTask.addTag(STATUS, PAUSE)
                downloadTask.cancel()
            } else {
                // A task built here for an uncached fid is stored in downloadTasks before cancel,
                // so a later resume reuses it.
                val task = buildDownloadTask(url, parentPath, fileName)
                task.tag = fid
                downloadTasks[fid] = task
                task.addTag(STATUS, PAUSE)
                task.cancel()
            }
        }

        /**
         * Delegates to deleteDownloadTask, which removes the records, the partial file and the
         * breakpoint on an Rx pipeline.
         */
        @Synchronized
        fun deleteDownload(fid: String, url: String, parentPath: String, fileName: String) {
            deleteDownloadTask(fid, url, parentPath, fileName)
        }

        @Synchronized
        fun resumeDownload(fid: String, url: String, parentPath: String, fileName: String) {
            // isCanTranslate allows a direct resume. Otherwise the user is asked about mobile data
            // first, and only the dialog's action listener resumes.
            if (CommonUtils.isCanTranslate()) {
                doResumeDownload(fid, url, parentPath, fileName)
            } else {
                val topActivityOrApp = ActivityUtils.getTopActivityOrApp()
                // When the top of the stack is not an Activity, no dialog can be shown, so the
                // resume request is dropped without any callback.
                if (topActivityOrApp is Activity) {
                    MsgHintDialog.Builder(topActivityOrApp)
                        .setContent("Do you want to download using mobile data?")
                        .setActionListener {
                            doResumeDownload(fid, url, parentPath, fileName)
                        }
                        .create()
                        .show()
                }
            }
        }

        /**
         * Uses the same mobile-data gate as resumeDownload and passes the callbacks on to
         * startAllTask. None of them runs if no Activity can show the dialog.
         */
        @Synchronized
        fun startAll(
            success: () -> Unit,
            loading: () -> Unit = {},
            error: () -> Unit,
            notify: () -> Unit
        ) {
            if (CommonUtils.isCanTranslate()) {
                startAllTask(success, loading, error, notify)
            } else {
                val topActivityOrApp = ActivityUtils.getTopActivityOrApp()
                if (topActivityOrApp is Activity) {
                    MsgHintDialog.Builder(topActivityOrApp)
                        .setContent("Do you want to download using mobile data?")
                        .setActionListener {
                            startAllTask(success, loading, error, notify)
                        }
                        .create()
                        .show()
                }
            }
        }

        /**
         * Lets a bound client reach the service to call registerDownloadListener,
         * unRegisterDownloadListener and isDownloading.
         */
        val service: DownloadService
            get() = this@DownloadService
    }


    /**
     * Reused for every notification update. Its text and title are overwritten on each progress
     * callback.
     */
    private lateinit var builder: NotificationCompat.Builder

    /**
     * Posts and cancels the notification that uses DOWNLOAD_FOREGROUND_ID.
     */
    private lateinit var manager: NotificationManager

    /**
     * Every registered listener receives each task event in registration order. Adding the same
     * listener twice makes it receive every event twice.
     */
    private val listenerList = arrayListOf<DownloadListener>()

    /**
     * Maps a fid to the DownloadTask used for it. Entries are added by pause, resume and new
     * downloads, and this class never removes one, so a paused, failed or finished fid keeps its
     * task.
     */
    private val downloadTasks = hashMapOf<String, DownloadTask>()

    /**
     * Reuses the cached task for the fid or builds and caches one, clears its STATUS tag, and
     * enqueues it with the shared listener.
     */
    private fun doResumeDownload(
        fid: String,
        url: String,
        parentPath: String,
        filename: String
    ) {
        val downloadTask = downloadTasks[fid]
        if (downloadTask != null) {
            // removeTag(1) clears the STATUS tag (key 1). Without this, an earlier PAUSE or DELETE
            // mark could make a later cancellation look like a pause or a delete.
            downloadTask.removeTag(1)
            // When every dispatcher slot is busy, listeners hear onWaiting first. The task is
            // enqueued in both branches, and the dispatcher holds it until a slot frees.
            if (isDownloadMaxTask()) {
                listenerList.forEach { listener ->
                    listener.onWaiting(fid)
                }
                downloadTask.enqueue(listener)
            } else {
                downloadTask.enqueue(listener)
            }
        } else {
            val task =
                buildDownloadTask(url, parentPath, filename)
            task.removeTag(1)
            task.tag = fid
            downloadTasks[fid] = task
            if (isDownloadMaxTask()) {
                listenerList.forEach { listener ->
                    listener.onWaiting(fid)
                }
                task.enqueue(listener)
            } else {
                task.enqueue(listener)
            }
        }
    }

    /**
     * True only when the running count equals the dispatcher maximum exactly. Example: with a
     * maximum of 2, counts 0 and 1 give false and 2 gives true.
     */
    private fun isDownloadMaxTask() =
        OkDownload.with().downloadDispatcher().currentRunningCount == OkDownload.with().downloadDispatcher().getMaxParallelRunningCount()

    /**
     * Called from onCreate. On Wi-Fi it resumes each stored record whose status is neither 2 nor
     * 1, using the same reuse-or-build, clear-tag and enqueue steps as doResumeDownload.
     */
    private fun startDownloadTask() {
        // On any other network this method starts no record.
        if (NetworkUtils.isWifiConnected()) {
            DownloadFileHelper.getInstance().allDownloadFiles()
                .filter {
                    //断点下载
                    it.status != 2 &&
                            it.status != 1
                }.forEach { fileInfo ->
                    val fid = fileInfo.fid
                    val url = fileInfo.url
                    val parentPath = fileInfo.localPath
                    val fileName = fileInfo.fileName
                    val downloadTask = downloadTasks[fid]
                    if (downloadTask != null) {
                        downloadTask.removeTag(1)
                        if (isDownloadMaxTask()) {
                            listenerList.forEach { listener ->
                                listener.onWaiting(fid)
                            }
                            downloadTask.enqueue(listener)
                        } else {
                            downloadTask.enqueue(listener)
                        }
                    } else {
                        val task =
                            buildDownloadTask(url, parentPath, fileName)
                        task.removeTag(1)
                        task.tag = fid
                        downloadTasks[fid] = task
                        if (isDownloadMaxTask()) {
                            listenerList.forEach { listener ->
                                listener.onWaiting(fid)
                            }
                            task.enqueue(listener)
                        } else {
                            task.enqueue(listener)
                        }
                    }
                }
        }
    }

    /**
     * Only a Wi-Fi connection triggers work. Records with status 7, the value taskEnd writes after
     * errors and failed pre-allocation, are resumed one by one.
     */
    override fun onNetConnected(networkType: NetworkUtils.NetworkType?) {
        if (networkType === NetworkUtils.NetworkType.NETWORK_WIFI) {
            val files = DownloadFileHelper.getInstance().allDownloadFiles()
                .filter { it.status == 7 }
            // Each file passes through map only for its side effects; the empty onNext ignores the
            // emitted values.
            Observable.fromIterable(files)
                .map { download ->
                    val fid = download.fid
                    val url = download.url
                    val parentPath = download.localPath
                    val fileName = download.fileName
                    val downloadTask = downloadTasks[fid]
                    if (downloadTask != null) {
                        downloadTask.removeTag(1)
                        if (isDownloadMaxTask()) {
                            listenerList.forEach { listener ->
                                listener.onWaiting(fid)
                            }
                            downloadTask.enqueue(listener)
                        } else {
                            downloadTask.enqueue(listener)
                        }
                    } else {
                        val task =
                            buildDownloadTask(url, parentPath, fileName)
                        task.removeTag(1)
                        task.tag = fid
                        downloadTasks[fid] = task
                        if (isDownloadMaxTask()) {
                            listenerList.forEach { listener ->
                                listener.onWaiting(fid)
                            }
                            task.enqueue(listener)
                        } else {
                            task.enqueue(listener)
                        }
                    }
                }
                .compose(RxUtils.rxSchedulerHelper())
                .subscribeTo(
                    onNext = {}
                )
        }
    }

    override fun onNetDisconnected() {}

    /**
     * When isCanTranslate allows it, restarts downloads left with status 6, the value signOut
     * writes. Each gets a freshly built task that replaces any cached one for its fid.
     */
    private fun initDownloadingTask() {
        if (CommonUtils.isCanTranslate()) {
            // This pipeline composes no RxUtils.rxSchedulerHelper, unlike the other pipelines in
            // this class.
            Observable.just("")
                .map {
                    DownloadFileHelper.getInstance().allDownloadingFile().forEach { file ->
                        if (file.status == 6) {
                            val downloadTask = buildDownloadTask(
                                file.url,
                                file.localPath,
                                file.fileName
                            )
                            downloadTask.removeTag(1)
                            downloadTask.tag = file.fid
                            downloadTasks[file.fid] = downloadTask
                            if (isDownloadMaxTask()) {
                                listenerList.forEach { listener ->
                                    listener.onWaiting(file.fid)
                                }
                                downloadTask.enqueue(listener)
                            } else {
                                downloadTask.enqueue(listener)
                            }
                        }
                    }
                }
                .subscribeTo()
        }
    }

    /**
     * initNotification must run before any task reports progress, because builder and manager are
     * lateinit. The dispatcher limit is set before initDownloadingTask and startDownloadTask
     * enqueue tasks.
     */
    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initNotification()
        // The dispatcher limit is read once at creation with a default of 1.
        DownloadDispatcher.setMaxParallelRunningCount(SPStaticUtils.getInt("max_download_count", 1))
        initDownloadingTask()
        NetStateChangeReceiver.registerObserver(this)
        startDownloadTask()
    }

    /**
     * On sign-out, each downloading record gets status 6 and its task is tagged PAUSE and
     * cancelled. initDownloadingTask later resumes records with that status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun signOut(event: SignOutEvent) {
        // map emits once per file, so onNext, and with it stopSelf, runs once per record. With no
        // downloading records nothing is emitted, and the service is not stopped here.
        Observable.fromIterable(DownloadFileHelper.getInstance().allDownloadingFile())
            .map {
                val downloadFileHelper = DownloadFileHelper.getInstance()
                downloadFileHelper.updateStatusByFid(
                    it.fid, it.localPath, 6
                )
                val downloadTask = downloadTasks[it.fid]
                if (downloadTask != null) {
                    downloadTask.addTag(STATUS, PAUSE)
                    downloadTask.cancel()
                } else {
                    val task = buildDownloadTask(it.url, it.localPath, it.fileName)
                    task.tag = it.fid
                    downloadTasks[it.fid] = task
                    task.addTag(STATUS, PAUSE)
                    task.cancel()
                }
            }
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo(
                onNext = { stopSelf() }
            )
    }

    /**
     * 删除文件夹下的所有任务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteFolderDownload(event: DeleteDownloadEvent) {
        // A null list becomes empty, which emits nothing.
        val list = event.offlineFiles ?: mutableListOf()
        Observable.fromIterable(list)
            .map {
                //所有正在下载的任务
                val downloadingTasks =
                    DownloadFileHelper.getInstance().findDownloading()
                // Example: path /u/ and fileName docs give /u/docs, so a record with localPath
                // /u/docs/a becomes /u/docs/a/, which contains /u/docs/ and matches.
                // findDownloading is queried again for every folder, and an empty result skips the
                // folder.
                val path = "${it.path}${it.fileName}"
                if (downloadingTasks.isNotEmpty()) {
                    for (task in downloadingTasks) {
                        val localPath = task.localPath
                        // Matching uses contains on the local path with a trailing separator, so
                        // any downloading record whose path includes the whole folder path is
                        // cancelled and its file and breakpoint removed.
                        if ("$localPath/".contains("$path/")) {
                            // Cached tasks are tagged DELETE before cancel, so taskEnd's CANCELED
                            // branch reports onDelete and posts RefreshOfflineFileEvent.
                            val downloadTask = downloadTasks[task.fid]
                            if (downloadTask != null) {
                                downloadTask.addTag(STATUS, DELETE)
                                downloadTask.cancel()
                                val file = downloadTask.file
                                if (file != null) {
                                    file.delete()
                                }
                                val breakpointStore = OkDownload.with().breakpointStore()
                                // The breakpoint store entry is removed by the task's id, so the
                                // stored breakpoint info for that file is dropped along with the
                                // file itself.
                                breakpointStore.remove(downloadTask.id)
                            } else {
                                // Without a cached task, a temporary one is built from the record
                                // only to reach its file and id. It is not stored in downloadTasks
                                // and gets no fid tag. Unlike deleteDownloadTask, this handler
                                // deletes no DownloadFileHelper or OfflineFileHelper records.
                                val newTask = buildDownloadTask(
                                    task.url,
                                    task.localPath,
                                    task.fileName
                                )
                                newTask.addTag(STATUS, DELETE)
                                newTask.cancel()
                                val file = newTask.file
                                if (file != null) {
                                    file.delete()
                                }
                                val breakpointStore = OkDownload.with().breakpointStore()
                                breakpointStore.remove(newTask.id)
                            }
                        }
                    }
                }
            }
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo(onNext = {})
    }

    /**
     * Unregisters from EventBus and the network receiver and clears the shared listener, so any
     * later enqueue passes null.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        listener = null
        NetStateChangeReceiver.unRegisterObserver(this)
        // stopForeground(true) also removes the foreground notification.
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * Creates the channel and the reusable builder. It must run before progress updates,
     * startForeground and taskEnd use builder or manager.
     */
    private fun initNotification() {
        manager =
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Notification channels exist from Android O on; older versions rely on the builder's
        // priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                DOWNLOAD_CHANNEL_ID,
                "Downloading",
                NotificationManager.IMPORTANCE_MIN
            )
            manager.createNotificationChannel(channel)
        }
        builder = NotificationCompat.Builder(this, DOWNLOAD_CHANNEL_ID)
        builder.run {
            setDefaults(Notification.DEFAULT_LIGHTS)
            // setOngoing keeps the notification from being swiped away, and setOnlyAlertOnce stops
            // frequent progress updates from alerting again.
            setOngoing(true)
            setOnlyAlertOnce(true)
            setPriority(NotificationCompat.PRIORITY_MIN)
            setContentTitle("Start Download")
            setContentText("")
            // Tapping the notification broadcasts DOWNLOAD_ACTION to NotificationClickReceiver
            // instead of opening an activity directly.
            val intent = Intent(
                this@DownloadService,
                NotificationClickReceiver::class.java
            )
            intent.action = DOWNLOAD_ACTION
            // The request code is the current time truncated to Int, so each initNotification call
            // builds its PendingIntent with its own code.
            val pendingIntent =
                PendingIntent.getBroadcast(
                    this@DownloadService, System.currentTimeMillis()
                        .toInt(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT
                )
            setContentIntent(pendingIntent)
        }

        // Google and OnePlus ROMs get a separate small icon tinted with a fixed colour, plus the
        // logo as large icon. Other ROMs use the logo as the small icon.
        if (RomUtils.isGoogle() || RomUtils.isOneplus()) {
            builder.setSmallIcon(R.mipmap.ic_notice_logo)
            builder.color = Color.parseColor("#2D2D30")
            val logo = BitmapFactory.decodeResource(resources, R.mipmap.ic_logo_normal)
            builder.setLargeIcon(logo)
        } else {
            builder.setSmallIcon(R.mipmap.ic_logo_normal)
        }
    }

    /**
     * Offset at which traffic was last reported. It is one field shared by all tasks and is reset
     * to 0 on each completion.
     */
    private var lastTrafficTotal = 0L
    /**
     * Incremented in taskStart and decremented in taskEnd, never below 0. The notification title
     * uses the dispatcher's running count instead.
     */
    private var downloadingNum = 0
    /**
     * speedMap, downloadedMap and totalFileLengthMap are keyed by task id and summed in progress
     * to give the notification totals. taskEnd removes a task's entries.
     */
    private var speedMap = SparseArray<Long>()
    private var downloadedMap = SparseArray<Long>()
    private var totalFileLengthMap = SparseArray<Long>()

    /**
     * Fills free dispatcher slots from allDownloadWaitFile after a task ends. Example: a limit of
     * 2 with 1 running starts only the first waiting record, and getOrNull tolerates a shorter
     * list.
     */
    private fun downloadNext() {
        Observable.just("")
            .map {
                //断点列表
                val downloadFileHelper = DownloadFileHelper.getInstance()
                val downloadsIdle = downloadFileHelper.allDownloadWaitFile()
                val maxCount = SPStaticUtils.getInt("max_download_count", 1)
                //正在下载的任务
                val currentRunningCount =
                    OkDownload.with().downloadDispatcher().currentRunningCount
                for (i in 0 until maxCount - currentRunningCount) {
                    val downloadFile = downloadsIdle.getOrNull(i)
                    downloadFile?.run {
                        doResumeDownload(fid, url, localPath, fileName)
                    }
                }
            }.compose(RxUtils.rxSchedulerHelper()).subscribeTo(
                onNext = {}
            )
    }

    /**
     * One listener object handles every task enqueued by this service; onDestroy sets it to null.
     */
    private var listener: DownloadListener4WithSpeed? =
        object : DownloadListener4WithSpeed() {
            // Marks the record with status 4 using the PATH tag, tells listeners, and posts
            // TransferChangeEvent.
            override fun taskStart(task: DownloadTask) {
                downloadingNum++
                val fid = task.tag as String
                // getTag(3) reads the PATH tag set in buildDownloadTask. A missing value passes
                // null to the helper and an empty path to onStart.
                val path = task.getTag(3) as? String
                DownloadFileHelper.getInstance()
                    .updateStatusByFid(fid, path, 4)

                listenerList.forEach {
                    it.onStart(fid, path = path ?: "")
                }
                EventBus.getDefault().post(TransferChangeEvent())
            }

            override fun connectStart(
                task: DownloadTask,
                blockIndex: Int,
                requestHeaderFields: Map<String, List<String>>
            ) {
            }

            override fun connectEnd(
                task: DownloadTask, blockIndex: Int, responseCode: Int,
                responseHeaderFields: Map<String, List<String>>
            ) {
            }

            // Stores the total length for the notification sum and in the TOTAL_SIZE tag. It then
            // reports totalOffset, which is non-zero when resuming from a breakpoint, with an
            // empty speed.
            override fun infoReady(
                task: DownloadTask, info: BreakpointInfo,
                fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel
            ) {
                totalFileLengthMap[task.id] = info.totalLength
                task.addTag(TOTAL_SIZE, info.totalLength)
                listenerList.forEach {
                    it.onProgress(task.tag as String, info.totalOffset, info.totalLength, "")
                }
            }

            override fun progressBlock(
                task: DownloadTask, blockIndex: Int,
                currentBlockOffset: Long, blockSpeed: SpeedCalculator
            ) {

            }

            // Runs at most about once a second per task, because buildDownloadTask sets a 1000 ms
            // minimum callback interval.
            override fun progress(
                task: DownloadTask, currentOffset: Long,
                taskSpeed: SpeedCalculator
            ) {
                // Traffic is reported in steps above 50 * 1024 * 1024 = 52,428,800 bytes. Example:
                // lastTrafficTotal 0 and currentOffset 62,914,560 exceed the step, so 62,914,560
                // is reported and stored. The next report comes only once the offset passes
                // 115,343,360.
                val difference = currentOffset - lastTrafficTotal
                val oneM = 50 * 1024 * 1024L
                //每50M记录一次位置
                if (difference > oneM) {
                    uploadTraffic(difference, task.url)
                    lastTrafficTotal = currentOffset
                }
                // The latest offset and speed for this task replace its earlier entries, then the
                // entries of all tasks are summed.
                downloadedMap[task.id] = currentOffset
                speedMap[task.id] = taskSpeed.bytesPerSecondAndFlush

                var totalSpeed = 0L
                speedMap.forEach { _, value ->
                    totalSpeed += value
                }
                var totalDownloaded = 0L
                downloadedMap.forEach { _, value ->
                    totalDownloaded += value
                }
                var totalSize = 0L
                totalFileLengthMap.forEach { _, value ->
                    totalSize += value
                }

                // The text shows the summed speed of all tasks, formatted by
                // FileUtils.byte2FitMemorySize, with /s appended.
                builder.setContentText(
                    "Download speed:${
                        FileUtils.byte2FitMemorySize(
                            totalSpeed
                        )
                    }" + "/s"
                )
                // The title combines the dispatcher's running count with the overall percentage.
                // Example: 30 MiB done of 120 MiB summed gives "1 file left(25.00%)" with one
                // running task. calcPercent gives an empty string while no total length is stored.
                if (OkDownload.with().downloadDispatcher().currentRunningCount == 1) {
                    builder.setContentTitle(
                        String.format(
                            "1 file left(%s)",
                            calcPercent(totalDownloaded, totalSize)
                        )
                    )
                } else {
                    builder.setContentTitle(
                        String.format(
                            "%s files left(%s)",
                            OkDownload.with().downloadDispatcher().currentRunningCount,
                            calcPercent(totalDownloaded, totalSize)
                        )
                    )
                }

                // updateProgressRecord runs on Dispatchers.IO in GlobalScope, so this callback
                // does not wait for it, and the launched work is not tied to the service's
                // lifetime.
                GlobalScope.launch(Dispatchers.IO) {
                    updateProgressRecord(task)
                }
                // Reposted with the same id on every callback, replacing the previous
                // notification.
                manager.notify(DOWNLOAD_FOREGROUND_ID, builder.build())
                // Listeners get the TOTAL_SIZE tag as the total, or 0 if infoReady has not stored
                // it yet.
                listenerList.forEach {
                    it.onProgress(
                        task.tag as String,
                        currentOffset,
                        task.getTag(TOTAL_SIZE) as? Long ?: 0L,
                        taskSpeed.speed()
                    )
                }
            }

            override fun blockEnd(
                task: DownloadTask, blockIndex: Int, info: BlockInfo?,
                blockSpeed: SpeedCalculator
            ) {

            }

            // Clears the task's notification entries first so later totals exclude it, then
            // branches on the end cause.
            override fun taskEnd(
                task: DownloadTask, cause: EndCause, realCause: java.lang.Exception?,
                taskSpeed: SpeedCalculator
            ) {
                speedMap.remove(task.id)
                downloadedMap.remove(task.id)
                totalFileLengthMap.remove(task.id)
                downloadingNum--
                if (downloadingNum < 0) {
                    downloadingNum = 0
                }
                when (cause) {
                    EndCause.COMPLETED -> {
                        // lastTrafficTotal is 0 only if no 50 MB step was reported since the last
                        // reset. In that case the whole file length is reported once; otherwise
                        // nothing more is sent for this file.
                        if (lastTrafficTotal == 0L) {
                            uploadTraffic(task.file?.length() ?: 0L, task.url)
                        }
                        lastTrafficTotal = 0L
                        val fid = task.tag as String
                        // Status 1 is written with the PATH tag. Listeners and the offline list
                        // are then told, and downloadNext fills the freed slot.
                        DownloadFileHelper.getInstance()
                            .updateStatusByFid(fid, task.getTag(3) as? String, 1)
                        listenerList.forEach {
                            it.onComplete(fid)
                        }
                        EventBus.getDefault().post(RefreshOfflineFileEvent())
                        downloadNext()
                    }
                    EndCause.ERROR -> {
                        // downloadNext is called before the record is marked 7, so a waiting
                        // record can start while this one is recorded as failed.
                        downloadNext()
                        DownloadFileHelper.getInstance()
                            .updateStatusByFid(task.tag as String, task.getTag(3) as? String, 7)
                        if (realCause is ServerCanceledException) {
                            // A 410 response re-requests the link through getDownloadUrl, which
                            // updates the task and enqueues it again. Listeners get no onFailed
                            // for it here.
                            if (realCause.responseCode == 410) {
                                //链接失效  重新获取链接
                                getDownloadUrl(task.tag as String, task.getTag(3) as? String)
                            } else {
                                listenerList.forEach {
                                    it.onFailed(task.tag as String, (realCause.message ?: "") + ":" + realCause.responseCode)
                                }
                            }
                        } else if (realCause is SSLException) {
                            // SSL failures are reported as "No internet" or "Connecting error",
                            // depending on current connectivity.
                            if (!NetworkUtils.isConnected()) {
                                listenerList.forEach {
                                    it.onFailed(task.tag as String, "No internet")
                                }
                            } else {
                                listenerList.forEach {
                                    it.onFailed(task.tag as String, "Connecting error")
                                }
                            }
                        } else {
                            listenerList.forEach {
                                it.onFailed(task.tag as String, realCause?.message ?: "")
                            }
                        }

                    }
                    // Pre-allocation failures get status 7 with the message saved on the record.
                    // This branch does not call downloadNext.
                    EndCause.PRE_ALLOCATE_FAILED -> {
                        if (realCause is PreAllocateException) {
                            // The amount shown is the exception's requireSpace, formatted by
                            // FileUtils.byte2FitMemorySize.
                            val message = "Free space less than ${
                                FileUtils.byte2FitMemorySize(
                                    realCause.requireSpace
                                )
                            }"
                            listenerList.forEach {
                                it.onFailed(task.tag as String, message)
                            }
                            DownloadFileHelper.getInstance()
                                .updateStatusByFid(
                                    task.tag as String, task.getTag(3) as? String,
                                    7, message
                                )
                        } else {
                            listenerList.forEach {
                                it.onFailed(task.tag as String, realCause?.message ?: "")
                            }
                            DownloadFileHelper.getInstance()
                                .updateStatusByFid(
                                    task.tag as String, task.getTag(3) as? String,
                                    7, ""
                                )
                        }
                    }
                    EndCause.CANCELED -> {
                        // No status is written in this branch, and downloadNext is not called. The
                        // STATUS tag decides the event: PAUSE gives onPause, DELETE gives a
                        // refresh event plus onDelete, and no tag gives onFailed.
                        val status = task.getTag(1)
                        if (status == PAUSE) {
                            listenerList.forEach {
                                it.onPause(task.tag as String)
                            }
                        } else if (status == DELETE) {
                            EventBus.getDefault().post(RefreshOfflineFileEvent())
                            listenerList.forEach {
                                it.onDelete(task.tag as String)
                            }
                        } else {
                            listenerList.forEach {
                                it.onFailed(task.tag as String, realCause?.message ?: "")
                            }
                        }
                    }
                    else -> {
                        // Remaining causes, such as the library's FILE_BUSY and SAME_TASK_BUSY,
                        // fill the slot with downloadNext and report onFailed without changing the
                        // record's status.
                        downloadNext()
                        listenerList.forEach {
                            it.onFailed(task.tag as String, realCause?.message ?: "")
                        }
                    }
                }
                // When no task is running, the notification is removed and the service leaves the
                // foreground. The service itself keeps running.
                if (OkDownload.with().downloadDispatcher().currentRunningCount == 0) {
                    manager.cancel(DOWNLOAD_FOREGROUND_ID)
                    stopForeground(true)
                }
                // TransferChangeEvent is posted for every end cause.
                EventBus.getDefault().post(TransferChangeEvent())
            }
        }

    /**
     * Listeners stay registered until unRegisterDownloadListener removes them.
     */
    fun registerDownloadListener(listener: DownloadListener) {
        listenerList.add(listener)
    }

    fun unRegisterDownloadListener(listener: DownloadListener) {
        listenerList.remove(listener)
    }

    /**
     * True for any fid that has ever had a task cached here, because entries stay in downloadTasks
     * after a task pauses, fails or completes.
     */
    fun isDownloading(fid: String): Boolean {
        return downloadTasks.containsKey(fid)
    }

    /**
     * Callbacks the service sends to bound clients. onStartLoading and onWaiting are sent before a
     * task is enqueued; the others come from the shared listener and the delete paths.
     */
    interface DownloadListener {
        fun onStartLoading(fid: String)
        fun onStart(fid: String, path: String)
        fun onProgress(fid: String, downloadSize: Long, totalSize: Long, speed: String)
        fun onComplete(fid: String)
        fun onPause(fid: String)
        fun onDelete(fid: String)
        fun onFailed(fid: String, msg: String)
        fun onWaiting(fid: String)
    }

    companion object {
        const val DOWNLOAD_FOREGROUND_ID = 100
        const val DOWNLOAD_CHANNEL_ID = "download_channel_id"
        const val DOWNLOAD_ACTION = "download_action"
        const val PAUSE = "pause"
        const val DELETE = "delete"
        /**
         * Keys for DownloadTask tags: STATUS holds PAUSE or DELETE, TOTAL_SIZE the length from
         * infoReady, PATH the parent directory, and VIP_LINK the flag from DownloadUrl. Other code
         * in this class also uses the literals 1 and 3 for STATUS and PATH.
         */
        const val STATUS = 1
        const val TOTAL_SIZE = 2
        const val PATH = 3
        const val VIP_LINK = 4

        /**
         * Starts the service with the DownloadUrl list under downloadUrls and ACTION_DOWNLOAD;
         * onStartCommand passes these extras to doDownload. A null context returns early.
         */
        fun startDownload(context: Context?, list: ArrayList<DownloadUrl>) {
            context ?: return
            val intent = Intent(context, DownloadService::class.java)
            intent.putExtra("downloadUrls", list)
            intent.putExtra("action", ACTION_DOWNLOAD)
            context?.startService(intent)
        }

        const val ACTION_DOWNLOAD = "action_download"

        const val ACTION_DELETE = "action_delete"

        /**
         * Starts the service without extras, so onStartCommand does nothing further. A first start
         * still runs onCreate and its resume logic.
         */
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, DownloadService::class.java)
            context?.startService(intent)
        }

        /**
         * doDownload reads these extras back. Only ACTION_DELETE uses fid, url, parentPath and
         * fileName, and null values become empty strings there.
         */
        fun start(
            context: Context?, action: String, fid: String?, url: String?, parentPath: String?,
            fileName: String?
        ) {
            if (context != null) {
                val intent = Intent(context, DownloadService::class.java)
                intent.putExtra("action", action)
                intent.putExtra("fid", fid)
                intent.putExtra("url", url)
                intent.putExtra("parentPath", parentPath)
                intent.putExtra("fileName", fileName)
                context.startService(intent)
            }
        }

        /**
         * BIND_AUTO_CREATE creates the service if needed, and onBind hands back a new
         * DownloadBinder.
         */
        fun bind(context: Context?, serviceConnection: ServiceConnection) {
            context ?: return
            val intent = Intent(context, DownloadService::class.java)
            context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }

        /**
         * unbindService throws IllegalArgumentException if the connection is not bound.
         */
        fun unBind(context: Context?, serviceConnection: ServiceConnection) {
            context?.unbindService(serviceConnection)
        }
    }

    /**
     * Only URLs containing /vip/ are reported; others are ignored. The offset goes through
     * Api.uploadDownloadTraffic, and UploadTrafficLogger handles the result.
     */
    private fun uploadTraffic(offset: Long, url: String?) {
        if (url?.contains("/vip/") == true) {
            request(Api.uploadDownloadTraffic(offset))
                .toMsg()
                .compose(RxUtils.rxSchedulerHelper())
                .subscribeTo(onNext = UploadTrafficLogger(offset))
        }
    }

    /**
     * Fetches a new link for a record after a 410 error and restarts its task with it.
     */
    private fun getDownloadUrl(fid: String, path: String?) {
        Observable.just(fid)
            .flatMap {
                val downloadFileHelper = DownloadFileHelper.getInstance()
                // The record is looked up by fid and path, and its shareFid and fromUid are sent
                // with the request. A missing record yields Observable.empty, so no callback
                // reports anything.
                val findDownloadByPath = downloadFileHelper.findDownloadByFidPath(fid, path)
                if (findDownloadByPath != null) {
                    request(
                        Api.fileDownloadUrl(
                            arrayListOf(fid),
                            "",
                            findDownloadByPath.shareFid,
                            findDownloadByPath.fromUid
                        )
                    )
                } else {
                    Observable.empty()
                }
            }.compose(RxUtils.rxTranslate2List(DownloadUrl::class.java)).compose(RxUtils.rxSchedulerHelper()).subscribeTo(
                onError = { throwable ->
                    listenerList.forEach {
                        // Request or parsing errors report onFailed with the throwable's message.
                        // An invalidInputError is reported only when errCode is -1.
                        it.onFailed(fid, "Download failed:${throwable.message}")
                    }
                },
                invalidInputError = {
                    if (it.errCode == -1) {
                        listenerList.forEach {
                            it.onFailed(fid, "File does not exist")
                        }
                    }
                },
                onNext = {
                    val downloadTask = downloadTasks[fid]
                    if (it.isNotEmpty() && downloadTask != null) {
                        // Only the first returned DownloadUrl is used, and an empty list or an
                        // uncached task does nothing. A null link from CommonUtils.getDownloadUrl
                        // becomes an empty string.
                        val downloadUrl = CommonUtils.getDownloadUrl(it[0]) ?: ""
                        // The URL is updated on the task, its in-memory breakpoint info and the
                        // download record before the info is saved.
                        downloadTask.setUrl(downloadUrl)
                        downloadTask.info?.setUrl(downloadUrl)
                        DownloadFileHelper.getInstance().updateDownloadUrl(fid, downloadUrl, path)
                        val breakpointInfo = downloadTask.info
                        if (breakpointInfo != null) {
                            // Inside this lambda, this is the service, used as the Context for
                            // BreakpointSQLiteHelper.
                            val breakpointSqLiteHelper = BreakpointSQLiteHelper(this)
                            downloadTask.info?.setUrl(downloadUrl)
                            // A failed breakpoint update is only logged, and the task is enqueued
                            // anyway.
                            try {
                                breakpointSqLiteHelper.updateInfo(breakpointInfo)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                logD("update breakInfo failed:${e.message}")
                            }
                        }
                        // Re-enqueued with the shared listener. The STATUS tag is not cleared
                        // here.
                        downloadTask.enqueue(listener)
                    }
                }
            )
    }

    /**
     * Every task keeps the given file name rather than one from the server, reports progress at
     * most once per 1000 ms, and carries its parent path under the PATH tag.
     */
    private fun buildDownloadTask(url: String, parentPath: String, fileName: String): DownloadTask {
        val task = DownloadTask.Builder(url, parentPath, fileName)
            .setFilenameFromResponse(false) //是否使用服务器返回的文件名
            .setFilename(fileName)
            .setMinIntervalMillisCallbackProcess(1000) // 定义进度回调的最小间隔
            .build()
        task.addTag(PATH, parentPath)
        return task
    }

    /**
     * True only if parentPath is the offline base folder or lies below it, and fileName resolves
     * to a path below parentPath. Canonical paths resolve .. segments and symbolic links before
     * comparing, and an IOException gives false.
     */
    private fun isInsideOfflineFolder(parentPath: String, fileName: String): Boolean {
        return try {
            val base = File(Constant.OFFLINE).canonicalFile
            val parent = File(parentPath).canonicalFile
            // Example: base /off, parent /off/u/a and fileName ../../x give target /off/x, which
            // does not start with /off/u/a/, so the result is false. Because a separator is
            // appended before startsWith, a parent /off2 does not count as inside /off.
            val target = File(parent, fileName).canonicalFile
            (parent == base || parent.path.startsWith(base.path + File.separator)) &&
                    target.path.startsWith(parent.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Returns x as a percentage of y with exactly two decimals in the default locale's format, or
     * an empty string when y is 0. Example: 1 of 3 gives 33.33%.
     */
    private fun calcPercent(x: Long, y: Long): String {
        if (y == 0L) {
            return ""
        }
        val df = DecimalFormat()
        df.maximumFractionDigits = 2
        df.minimumFractionDigits = 2
        return df.format(x.toDouble() * 100 / y) + "%"
    }

    /**
     * Removes the download and offline records first, then cancels the task with the DELETE tag,
     * deletes its partial file and drops its breakpoint. Listeners get onDelete from onNext, and a
     * running task may also report onDelete through taskEnd's CANCELED branch.
     */
    private fun deleteDownloadTask(
        fid: String,
        url: String,
        parentPath: String,
        filename: String
    ) {
        Observable.just("")
            .map {
                val downloadFileHelper = DownloadFileHelper.getInstance()
                downloadFileHelper.deleteByFidAndPath(fid, parentPath)
                val offlineFileHelper = OfflineFileHelper.getInstance()
                offlineFileHelper.deleteOfflineFile(parentPath, filename)
                val downloadTask = downloadTasks[fid]
                if (downloadTask != null) {
                    downloadTask.addTag(STATUS, DELETE)
                    downloadTask.cancel()
                    val file = downloadTask.file
                    if (file != null) {
                        file.delete()
                    }
                    val breakpointStore = OkDownload.with().breakpointStore()
                    breakpointStore.remove(downloadTask.id)
                } else {
                    // With no cached task, a temporary one is built only to find the file and the
                    // breakpoint id. It is not stored in downloadTasks.
                    val newTask =
                        buildDownloadTask(url, parentPath, filename)
                    newTask.addTag(STATUS, DELETE)
                    newTask.cancel()
                    val file = newTask.file
                    if (file != null) {
                        file.delete()
                    }
                    val breakpointStore = OkDownload.with().breakpointStore()
                    breakpointStore.remove(newTask.id)
                }
            }
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo(onNext = {
                EventBus.getDefault().post(RefreshOfflineFileEvent())
                listenerList.forEach {
                    it.onDelete(fid)
                }
            })
    }

    /**
     * Runs the command carried in a start intent's extras. ACTION_DELETE removes one download,
     * ACTION_DOWNLOAD adds or restarts each DownloadUrl, and any other action does nothing.
     */
    private fun doDownload(bundle: Bundle) {
        Observable.just("").map {
            val action = bundle.getString("action") ?: ""
            when (action) {
                ACTION_DELETE -> {
                    val fid = bundle.getString("fid") ?: ""
                    val url = bundle.getString("url") ?: ""
                    val parentPath = bundle.getString("parentPath") ?: ""
                    val fileName = bundle.getString("fileName") ?: ""
                    deleteDownloadTask(fid, url, parentPath, fileName)
                }
                // New and re-downloaded files are collected in newTasks and enqueued after the
                // loop. Records that already exist with another status are resumed at once through
                // doResumeDownload.
                ACTION_DOWNLOAD -> {
                    val newTasks = mutableListOf<DownloadTask>()
                    bundle.getParcelableArrayList<DownloadUrl>("downloadUrls")?.forEach {
                        // Each target directory is the offline folder, then the uid from
                        // getOriUid, then the item's path. Items whose directory or file name
                        // leave the offline folder are skipped: return@forEach moves on to the
                        // next item.
                        if (!isInsideOfflineFolder(
                                Constant.OFFLINE + File.separator +
                                        UserDataHelper.getInstance().getOriUid() + "/" + it.path, it.file_name
                            )
                        ) {
                            return@forEach
                        }
                        //取消下载 再次执行下载
                        val registeredDownload = DownloadFileHelper.getInstance().findDownloadByPath(
                            Constant.OFFLINE + File.separator +
                                    UserDataHelper.getInstance().getOriUid() + "/" + it.path, it.file_name
                        )
                        // A new record stores the link, share fid, sender uid, quality, task id,
                        // thumbnail and vip flag with status 8, all before the task is enqueued.
                        if (registeredDownload == null) {
                            val downloadTask = buildDownloadTask(
                                CommonUtils.getDownloadUrl(it),
                                Constant.OFFLINE + File.separator +
                                        UserDataHelper.getInstance().getOriUid() + "/" + it.path, it.file_name,
                            )
                            downloadTask.tag = it.fid
                            downloadTask.addTag(VIP_LINK, it.vip_link)
                            newTasks.add(downloadTask)
                            downloadTasks[it.fid] = downloadTask
                            //添加记录
                            val downloadFile = DownloadFile()
                            downloadFile.fid = it.fid
                            downloadFile.localPath =
                                Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid() + "/" + it.path
                            downloadFile.url = CommonUtils.getDownloadUrl(it)
                            downloadFile.fileName = it.file_name
                            downloadFile.shareFid = it.fid_org
                            downloadFile.fromUid = it.from_uid
                            downloadFile.quality = it.quality
                            downloadFile.taskId = downloadTask.id
                            downloadFile.thumb = it.thumb
                            downloadFile.vip_link = it.vip_link.toString()
                            downloadFile.thumb = it.thumb
                            downloadFile.status = 8
                            DownloadFileHelper.getInstance().addDownloadFile(downloadFile)
                            // isDownloadMaxTask is checked before newTasks are enqueued, so tasks
                            // added earlier in this loop are not yet counted.
                            if (isDownloadMaxTask()) {
                                listenerList.forEach { listener ->
                                    listener.onWaiting(it.fid)
                                }
                            } else {
                                listenerList.forEach { listener ->
                                    listener.onStartLoading(it.fid)
                                }
                            }
                        } else {
                            // A record with status 1 is downloaded again: a fresh task replaces
                            // the cached one and a new record is added. Unlike the branch above,
                            // quality is not copied.
                            if (registeredDownload.status == 1) {
                                val downloadTask = buildDownloadTask(
                                    CommonUtils.getDownloadUrl(it),
                                    Constant.OFFLINE + File.separator +
                                            UserDataHelper.getInstance().getOriUid() + "/" + it.path, it.file_name
                                )
                                downloadTask.tag = it.fid
                                newTasks.add(downloadTask)
                                downloadTasks[it.fid] = downloadTask
                                downloadTask.addTag(VIP_LINK, it.vip_link)
                                //添加记录
                                val downloadFile = DownloadFile()
                                downloadFile.fid = it.fid
                                downloadFile.localPath =
                                    Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid() + "/" + it.path
                                downloadFile.url = CommonUtils.getDownloadUrl(it)
                                downloadFile.fileName = it.file_name
                                downloadFile.shareFid = it.fid_org
                                downloadFile.fromUid = it.from_uid
                                downloadFile.taskId = downloadTask.id
                                downloadFile.thumb = it.thumb
                                downloadFile.vip_link = it.vip_link.toString()
                                downloadFile.status = 8
                                DownloadFileHelper.getInstance().addDownloadFile(downloadFile)

                                if (isDownloadMaxTask()) {
                                    listenerList.forEach { listener ->
                                        listener.onWaiting(it.fid)
                                    }
                                } else {
                                    listenerList.forEach { listener ->
                                        listener.onStartLoading(it.fid)
                                    }
                                }
                            } else {
                                // Any other status resumes with the stored URL and path, not the
                                // link just received.
                                doResumeDownload(
                                    registeredDownload.fid,
                                    registeredDownload.url,
                                    registeredDownload.localPath, registeredDownload.fileName
                                )
                            }
                        }
                    }
                    // startForeground runs only when new tasks were enqueued; resumes alone do not
                    // call it here.
                    if (newTasks.isNotEmpty()) {
                        for (task in newTasks) {
                            task.enqueue(listener)
                        }
                        startForeground(DOWNLOAD_FOREGROUND_ID, builder.build())
                        EventBus.getDefault().post(DownloadEvent())
                    }
                }
            }

        }.compose(RxUtils.rxSchedulerHelper()).subscribe(object : Observer<Any> {
            // All four callbacks are empty, so an exception thrown in map ends the pipeline with
            // no report.
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: Any) {
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Starts downloads directly when isCanTranslate allows it; otherwise only after the user
     * confirms the mobile-data dialog. A null intent, or one without extras, does nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (CommonUtils.isCanTranslate()) {
            intent?.extras?.let {
                doDownload(it)
            }

        } else {
            val topActivityOrApp = ActivityUtils.getTopActivityOrApp()
            // With no Activity on top, the command is dropped.
            if (topActivityOrApp is Activity) {
                MsgHintDialog.Builder(topActivityOrApp)
                    .setContent("Do you want to download using mobile data?")
                    .setActionListener {
                        intent?.extras?.let {
                            doDownload(it)
                        }
                    }
                    .create()
                    .show()
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The redelivered
        // intent may then be null, in which case only onCreate's resume logic runs.
        return START_STICKY
    }
}
