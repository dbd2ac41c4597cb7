/*
 * Queues files picked as content URIs for upload to a folder and runs at most maxUploadCount of
 * them at once. Each file goes through getFilePath, which checks that it is not empty, that the
 * account has room and whether the name clashes with one on the server, and then through addTask,
 * which either starts an UploadTask or marks the file as waiting. Running tasks and in-flight
 * check subscriptions are kept in two maps keyed by the URI string joined to parentId, and
 * startNextTask refills free slots whenever a task ends, fails, pauses or is cancelled. Name
 * clashes go onto a stack and are settled one at a time through a dialog, and an "apply to all"
 * choice is recorded per URI for the rest of that batch. initListener must be called first,
 * because nearly every path reports through the listener.
 */
package com.soltetec.diskpanda.utils.upload

import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.TransferChangeEvent
import com.soltetec.diskpanda.livedata.StartUploadLiveData
import com.soltetec.diskpanda.model.FreeSpace
import com.soltetec.diskpanda.model.UploadWaitingFile
import com.soltetec.diskpanda.model.upload.UploadFile
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.ConvertUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.ImageUtils
import com.soltetec.diskpanda.utils.LogUtils
import com.soltetec.diskpanda.utils.UriUtils
import com.soltetec.diskpanda.utils.helper.UploadFileHelper
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.ActivityUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.upload.UploadTask.UploadingTaskListener
import com.soltetec.diskpanda.view.dialog.ChooseUploadFileDialog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban
import java.io.File
import java.util.Hashtable
import java.util.HashMap
import java.util.Stack
import java.util.TreeSet
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.LazyThreadSafetyMode

/**
 * Singleton with a private constructor, reached only through instance or getInstance.
 */
class UploadManager private constructor() {

    /**
     * True while a clash dialog is on screen. showSelectDialog reads it so that only one dialog is
     * built at a time, and the dialog callbacks set it back to false.
     */
    private var dialogShow = false
    /**
     * lateinit, so any method that reports through it before initListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: UploadingTaskListener

    //正在上传的任务
    private val taskMap = Hashtable<String, UploadTask>()
    /**
     * Subscription of the getFilePath check chain for each key. Disposing it stops a scan, quota
     * check or clash check that is still in progress, which is how pause, stop and cancel
     * interrupt a file that has no UploadTask yet.
     */
    private val disposableMap = Hashtable<String, Disposable>()

    companion object {
        const val TAG = "UploadManager"

        // Quota step of the getFilePath chain. It receives (hasRoom, file) and, when there is
        // room, records the file in UploadFileHelper with cover written as 1 or 0 before passing
        // the file on. It is static, so it reaches the manager's listener and disposableMap
        // through the instance it is given.
        fun checkStorageAndQueue(
            path: String,
            parentId: String,
            fid: String,
            fromUid: String,
            cover: Boolean,
            parentPath: String?,
            uploadManager: UploadManager,
            it: Pair<Boolean, File>
        ): Observable<File> {
            // When there is room, the row must exist before the clash check, so that later steps
            // such as updateThumb and updateLocalPath have a row to update.
            return if (it.first) {
                UploadFileHelper.instance.addUploadTask(
                    path,
                    it.second.path,
                    parentId,
                    fid,
                    fromUid,
                    if (cover) 1 else 0,
                    parentPath
                )
                Observable.just(it.second)
            } else {
                // No room: the file fails here and its stored subscription is disposed and
                // dropped.
                uploadManager.listener.onFailed(path, parentId, "Not enough storage space")
                ToastUtils.showShort("Not enough storage space")
                uploadManager.disposableMap[path + parentId]?.dispose()
                uploadManager.disposableMap.remove(path + parentId)
                // Returning empty ends the chain without onNext or onError, so the later steps and
                // the error toast never run for this file.
                Observable.empty()
            }
        }

        /**
         * 最大能同时上传的文件数量
         */
        var maxUploadCount: Int = SPStaticUtils.getInt("max_upload_count", 1)

        // For Java callers. It returns the same lazily built instance.
        @JvmStatic
        fun getInstance() = instance

        // The SYNCHRONIZED lazy builds exactly one UploadManager even if threads race on first
        // access.
        @get:JvmName("instance")
        val instance: UploadManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UploadManager()
        }
    }


    /**
     * Must run before any upload, pause or cancel call.
     */
    fun initListener(listener: UploadingTaskListener) {
        this.listener = listener
    }

    fun addUploadTask(
        uri: Uri,
        parentId: String,
        fid: String,
        fromUid: String,
        parentPath: String?,
        cover: Boolean = false
    ) {
        // The batch key is the current time in milliseconds. The batch starts with this single
        // file and is emptied as the file either goes on to upload or is settled in the clash
        // dialog.
        val currentTimeMillis = System.currentTimeMillis()
        urisMap[currentTimeMillis] = TreeSet(
            arrayListOf(UploadWaitingFile(uri, parentId))
        )
        // Runs getFilePath straight away on the caller's thread. The method is synchronized, so it
        // cannot overlap with addTask or showSelectDialog.
        getFilePath(uri, parentId, fid, fromUid, parentPath, cover, currentTimeMillis)
    }

    /**
     * 单独的文件Key用时间戳生成，给用户的选择弹窗作为Pair使用
     */
    fun addUploadTask(
        uris: ArrayList<Uri>,
        parentId: String,
        fid: String,
        fromUid: String,
        parentPath: String?,
        cover: Boolean = false,
    ) {
        // Posts the target folder id to StartUploadLiveData before any file is checked.
        StartUploadLiveData.get().postValue(parentId)
        val currentTimeMillis = System.currentTimeMillis()
        // All URIs share one batch key, so an "apply to all" choice in the dialog reaches exactly
        // the files of this call that are still in the set.
        urisMap[currentTimeMillis] =
            TreeSet(uris.map { UploadWaitingFile(it, parentId) })
        // zip pairs each URI with one tick of a 500 ms interval, so getFilePath runs for one file
        // every half second and the stream ends when the URIs run out. For example, three URIs are
        // handled at about 500, 1000 and 1500 ms. The zip function's result is Unit and is
        // ignored.
        Observable.zip(
            Observable.interval(500, TimeUnit.MILLISECONDS),
            Observable.fromIterable(uris),
            { _, next ->
                getFilePath(next, parentId, fid, fromUid, parentPath, cover, currentTimeMillis)
            }).compose(RxUtils.rxSchedulerHelper())
            .subscribeTo(onSubscribe = { })
    }

    private val skipProceedCallCount = AtomicInteger()
    /**
     * Pausing releases the running task and disposes the check subscription for the key, drops the
     * task and records status 5. It then calls startNextTask so that a waiting file can take the
     * freed slot.
     */
    fun onPause(path: String, parentId: String) {
        skipProceedCallCount.incrementAndGet()
        val uploadTask = taskMap[path + parentId]
        uploadTask?.release()
        val disposable = disposableMap[path + parentId]
        disposable?.dispose()
        taskMap.remove(path + parentId)
        UploadFileHelper.instance.updateStatus(path, parentId, 5)
        listener.onPause(path, parentId)
        startNextTask()
        skipProceedCallCount.decrementAndGet()
    }

    /**
     * Like onPause, but it records status 2, reports onCancel and does not start another task.
     */
    fun stopUpload(path: String, parentId: String) {
        skipProceedCallCount.incrementAndGet()
        val uploadTask = taskMap[path + parentId]
        uploadTask?.release()
        val disposable = disposableMap[path + parentId]
        disposable?.dispose()
        taskMap.remove(path + parentId)
        UploadFileHelper.instance.updateStatus(path, parentId, 2)
        listener.onCancel(path, parentId)
        skipProceedCallCount.decrementAndGet()
    }

    /**
     * 取消
     */
    fun cancelUpload(path: String, parentId: String) {
        // Cancelling stops the task like onPause, but also removes the subscription entry and the
        // stored row, so the file is gone from the queue rather than parked.
        skipProceedCallCount.incrementAndGet()
        val uploadTask = taskMap[path + parentId]
        uploadTask?.release()
        val disposable = disposableMap[path + parentId]
        disposable?.dispose()
        taskMap.remove(path + parentId)
        disposableMap.remove(path + parentId)

        //删除正在上传的文件
        val uploadFile = UploadFileHelper.instance.findUploadTask(path, parentId)
        if (uploadFile != null) {
            val localFile = File(uploadFile.localPath)
            // Only a file lying directly in the app cache directory is deleted, which is where
            // copies made for upload live. For example, a file in cacheDir is removed, while a
            // file in a picture folder on shared storage is left alone.
            if (localFile.parentFile?.path == MyApplication.context.cacheDir.path) {
                localFile.delete()
            }
        }
        UploadFileHelper.instance.remove(path, parentId)
        listener.onCancel(path, parentId)

        startNextTask()
        skipProceedCallCount.decrementAndGet()
    }

    /**
     * Pauses everything in two passes: first the running tasks, then the stored rows that are not
     * uploading. Nothing is restarted afterwards, unlike onPause.
     */
    fun pauseAll() {
        skipProceedCallCount.incrementAndGet()
        taskMap.entries.forEach {
            // The key is rebuilt from the task's own URI and parentId, which match the pair used
            // when addTask stored it.
            val path = it.value.uri.toString()
            val parentId = it.value.parentId
            it.value.release()
            UploadFileHelper.instance.updateStatus(path, parentId, 5)
            val disposable = disposableMap[path + parentId]
            disposable?.dispose()
            listener.onPause(path, parentId)
        }
        // Cleared after the loop, because removing entries inside forEach would change the
        // Hashtable while its entry set is being iterated.
        taskMap.clear()

        UploadFileHelper.instance.queryNoUploading().forEach {
            // Rows that already have status 5 are skipped, so they get no second onPause callback.
            if (it.status != 5) {
                val path = it.uriPath
                val parentId = it.parentId
                UploadFileHelper.instance.updateStatus(path, parentId, 5)
                listener.onPause(path, parentId)
            }
        }
        skipProceedCallCount.decrementAndGet()
    }

    @Synchronized
    private fun startNextTask() {
        // Waits one second and then fills free slots. The flatMap body runs when the timer fires,
        // after this method has returned, so @Synchronized covers only building the chain and not
        // the query.
        Observable.timer(1, TimeUnit.SECONDS)
            .flatMap skip@{

                // Free slots are maxUploadCount minus the running count, with at least one. For
                // example, with a limit of 3 and 1 running it asks for 2 rows, and with a limit of
                // 1 and 1 running the 0 is raised to 1.
                var maxSize = maxUploadCount - taskMap.size
                if (maxSize <= 0) {
                    maxSize = 1
                }

                return@skip Observable.fromIterable(
                    UploadFileHelper.instance.queryWaitingFile(
                        maxSize
                    )
                )
                    .map {
                        // Only rows with status 6, the status addTask writes when the limit is
                        // reached, go back through getFilePath. They get no batch key, so the
                        // default 0L is used.
                        if (it.status == 6) {
                            getFilePath(
                                Uri.parse(it.uriPath),
                                it.parentId, it.shareFileId ?: "", it.fromUid ?: "",
                                it.getParentPath(), it.cover == 1
                            )
                        }
                    }
            }
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo { }
    }

    /**
     * Last gate before an upload starts. At the limit, the file is marked with status 6 and
     * reported as waiting, and startNextTask picks it up later. Otherwise an UploadTask is built
     * and stored under uri string plus parentId, and its callbacks keep taskMap in step.
     */
    @Synchronized
    private fun addTask(
        uri: Uri,
        filePath: String,
        parentId: String,
        thumb: String?,
        fid: String,
        fromUid: String,
        parentPath: String?
    ) {
        //判断最大上传数量
        if (taskMap.size >= maxUploadCount) {
            UploadFileHelper.instance.updateStatus(uri.toString(), parentId, 6)
            listener.onWaiting(uri.toString(), parentId)
            return
        }
        skipProceedCallCount.incrementAndGet()
        taskMap[uri.toString() + parentId] =
            UploadTask(
                uri,
                filePath,
                parentId,
                fid,
                fromUid,
                thumb,
                parentPath,
                object : UploadManagerListener {

                    override fun onAddTask(
                        path: String?,
                        parentId: String?,
                        uploadTask: UploadTask
                    ) {
                        // The task can register itself under a key again. This overwrites any
                        // entry stored for the same path and parentId.
                        taskMap[path + parentId] = uploadTask
                    }

                    override fun onProgress(
                        uploadSize: Long,
                        path: String?,
                        parentId: String?,
                        sizePerS: Long
                    ) {
                        // The manager's listener takes sizePerS before path, so the arguments are
                        // reordered here.
                        listener.onProgress(uploadSize, sizePerS, path, parentId)
                    }

                    // On success the task is released and removed before startNextTask runs, so
                    // the freed slot is counted when the timer fires.
                    override fun onUploadSuccess(path: String, parentId: String) {
                        listener.onUploadSuccess(path, parentId)
                        val uploadTask = taskMap[path + parentId]
                        uploadTask?.release()
                        taskMap.remove(path + parentId)
                        EventBus.getDefault().post(TransferChangeEvent())
                        startNextTask()
                    }

                    override fun onStart(
                        path: String?,
                        parentId: String?,
                        customParam: HashMap<String, Any>?
                    ) {
                        EventBus.getDefault().post(TransferChangeEvent())
                        // The task's start is reported with a size of 0L. The real size was
                        // already sent by getFilePath.
                        listener.onStart(path, parentId, 0L, customParam)
                    }

                    override fun onThumbShow(path: String?, parentId: String?, thumb: String?) {
                        listener.onThumbShow(path, parentId, thumb)
                    }

                    // Failure frees the slot in the same way as success, so the next waiting file
                    // can still start.
                    override fun onFailed(path: String?, parentId: String?, msg: String) {
                        listener.onFailed(path, parentId, msg)
                        val uploadTask = taskMap[path + parentId]
                        uploadTask?.release()
                        taskMap.remove(path + parentId)
                        EventBus.getDefault().post(TransferChangeEvent())
                        startNextTask()
                    }

                    override fun onPause(path: String?, parentId: String?) {
                    }
                })
        skipProceedCallCount.decrementAndGet()
    }

    @Synchronized
    private fun getFilePath(
        uri: Uri, parentId: String, fid: String,
        fromUid: String, parentPath: String?, cover: Boolean = false,
        urisKey: Long = 0L
    ) {
        LogUtils.logD(TAG, "getFilePath $uri")
        var isPicFile = false
        val path = uri.toString()

        var filePath = ""
        var thumb: String? = ""

        val uploadFile = UploadFileHelper.instance.findUploadTask(path, parentId)
        if (uploadFile != null && !uploadFile.fid.isNullOrBlank()) {
            // Uses the stored file name, because the URI's file has not been resolved in this
            // branch.
            Api.checkFileExist(parentId, fromUid, uploadFile.fileName)
                .request().compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                .compose(RxUtils.rxSchedulerHelper())
                .subscribeTo(
                    {
                        ToastUtils.showShort("Upload failed:${it.message}")
                        listener.onFailed(path, parentId, it.message ?: "")
                    },
                    onSubscribe = {
                        disposableMap[path + parentId] = it
                    },
                    onNext = {
                        if ((it["exists"] ?: 0) != 1) {
                            filePath = uploadFile.localPath
                            thumb = uploadFile.thumb

                            listener.onStart(
                                path, parentId, File(filePath).length(), hashMapOf(
                                    "fileName" to uploadFile.fileName,
                                    "size" to uploadFile.size,
                                    "thumb" to (thumb ?: "")
                                )
                            )
                            leaveBatch(urisKey, uri)
                            addTask(uri, filePath, parentId, thumb, fid, fromUid, parentPath)
                        } else {
                            listener.onFailed(path, parentId, "")
                            // A clashing file is reported as failed and pushed for the dialog,
                            // together with the share ids it needs to be queued again.
                            waitingStack.add(UploadWaitingFile(uri, parentId, fromUid, fid))
                            showSelectDialog(urisKey, parentPath)
                        }
                    })
            return
        }
        //扫描文件，判断是否有重复文件
        Observable.just(uri)
            .map { UriUtils.uri2FileNormal(it) ?: File("", "") }
            .flatMap {
                if (it.length() == 0L) {
                    ToastUtils.showShort("This file is empty")
                    // An empty file stops here with no onNext, no error and no listener callback.
                    // Only the toast is shown.
                    return@flatMap Observable.empty<File>()
                }

                return@flatMap Observable.just(it)
            }
            .flatMap {
                Api.queryUserSpace(fromUid).request().compose(
                    RxUtils.rxTranslate2Bean(
                        FreeSpace::class.java
                    )
                ).map { next2 -> if (next2.free_space < it.length()) false to it else true to it }
            }
            .flatMap { checkStorageAndQueue(path, parentId, fid, fromUid, cover, parentPath, this, it) }
            .flatMap {
                // With cover set, the server check is skipped and the file is passed on as not
                // clashing, because replacing the server copy is intended.
                if (cover) Observable.just(false to it) else Api.checkFileExist(
                    parentId,
                    fromUid,
                    it.name
                ).request().compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                    .map { map -> ((map["exists"] ?: 0) == 1) to it }
            }
            .map {
                val first = it.first

                if (first) {
                    // A clash is sent on as (true, null), so the later steps skip the thumbnail
                    // and onNext opens the dialog.
                    return@map true to null
                } else {
                    if (it.second is File) {
                        filePath = it.second.path
                        if (CommonUtils.isPicFile(filePath)) {
                            // For a picture, the original path is sent as the thumbnail at start
                            // so that something is shown at once. It is replaced once the
                            // generated thumbnail is ready.
                            isPicFile = true
                            val thumbPath = it.second.path
                            thumb = thumbPath
                            listener.onStart(
                                path, parentId, it.second.length(), hashMapOf(
                                    "thumb" to thumbPath
                                )
                            )
                        } else {
                            listener.onStart(
                                path, parentId, it.second.length(),
                                null
                            )
                        }
                        return@map false to it.second
                    } else {
                        // Otherwise the second value is read as a (name, size) pair. A row is
                        // recorded with that name and size, the URI is copied to a new file, and
                        // the copy's path is stored as the one to upload.
                        val pair = it.second as Pair<String, Long>
                        UploadFileHelper.instance.addUploadTask(
                            path, pair.first, pair.second,
                            parentId, fid, fromUid, parentPath
                        )

                        listener.onStart(
                            path, parentId, pair.second, hashMapOf(
                                "fileName" to pair.first,
                                "size" to pair.second
                            )
                        )

                        //真正要上传的文件重新copy出来一份
                        val copyFile = UriUtils.uri2FileCopy(uri)
                        filePath = copyFile.path

                        UploadFileHelper.instance.addUploadTask(
                            path, filePath, parentId, fid,
                            fromUid, if (cover) 1 else 0, parentPath
                        )
                        UploadFileHelper.instance.updateLocalPath(path, parentId, copyFile.path)
                        return@map false to copyFile
                    }
                }
            }.flatMap {
                if (it.first) {
                    return@flatMap Observable.just(it.first to "")
                } else {
                    // A failed thumbnail does not fail the upload, because getFileThumbObservable
                    // turns errors into "".
                    return@flatMap getFileThumbObservable(it.second as File)
                        .map { next -> false to next }
                }
            }
            .map {
                val first = it.first

                // A blank thumbnail means none: nothing is stored and the listener is not told.
                if (!first) {
                    thumb = it.second
                    if (!thumb.isNullOrBlank()) {
                        UploadFileHelper.instance.updateThumb(path, parentId, it.second)
                        listener.onThumbShow(path, parentId, it.second)
                    }
                }

                return@map first
            }
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo(
                {
                    ToastUtils.showShort("Upload failed:${it.message}")
                    LogUtils.logD(TAG, "Upload failed:${it.message}")
                    disposableMap[path + parentId]?.dispose()
                    disposableMap.remove(path + parentId)
                    taskMap.remove(path + parentId)
                    listener.onFailed(path, parentId, it.message ?: "")
                }, onSubscribe = {
                    disposableMap[path + parentId] = it
                }, onNext = {
                    if (it) {
                        listener.onFailed(path, parentId, "")
                        waitingStack.add(UploadWaitingFile(uri, parentId, fromUid, fid))
                        showSelectDialog(urisKey, parentPath)
                    } else {
                        leaveBatch(urisKey, uri)
                        addTask(uri, filePath, parentId, thumb, fid, fromUid, parentPath)
                    }
                }
            )


    }


    /**
     * The dialog currently on screen. updateFileInfo reuses it for the next clashing file instead
     * of building a new one.
     */
    private var selectDialog: ChooseUploadFileDialog? = null
    /**
     * Files that clash with the server and are waiting for a choice. Being a stack, the most
     * recently pushed file is asked about first.
     */
    private val waitingStack = Stack<UploadWaitingFile>()
    /**
     * Choice recorded by "apply to all", per URI string: true means replace and false means skip.
     * showSelectDialog uses an entry up and then removes it.
     */
    private val fileActionMap = HashMap<String, Boolean>()
    /**
     * Batch key to the files of that batch that are still unsettled. "Apply to all" covers only
     * the files still in the set.
     */
    private val urisMap = HashMap<Long, TreeSet<UploadWaitingFile>>()

    // A file that goes on to upload has no clash left to decide, so it leaves its batch and any
    // "apply to all" choice recorded for it.
    private fun leaveBatch(urisKey: Long, uri: Uri) {
        urisMap[urisKey]?.removeFromPair(uri)
        fileActionMap.remove(uri.toString())
    }

    /**
     * Removes the first entry with this URI. The break is needed because carrying on with the for
     * loop after removing from the TreeSet would throw ConcurrentModificationException.
     */
    private fun TreeSet<UploadWaitingFile>.removeFromPair(uri: Uri) {
        for (item in this) {
            if (item.uri == uri) {
                remove(item)
                break
            }
        }
    }

    @Synchronized
    private fun showSelectDialog(
        urisKey: Long,
        parentPath: String?,
        updateInfo: Boolean = false
    ) {
        // An unknown batch key, such as 0L from a restart by startNextTask, ends here, and the
        // popped-free stack is left as it is.
        val pair = urisMap[urisKey] ?: return
        if (waitingStack.isNotEmpty()) {
            // Example: clashes for A, B and C arrive in that order. A is popped and gets the
            // dialog. B and C are each popped while the dialog is showing and pushed back, leaving
            // [B, C]. When A is skipped, the call with updateInfo true pops C and shows it in the
            // same dialog.
            val pop = waitingStack.pop()
            val uriPath = pop.uri.toString()
            // A choice recorded by "apply to all" is carried out without a dialog, and then the
            // next file is handled by the recursive call.
            if (fileActionMap.containsKey(uriPath)) {
                pair.removeFromPair(pop.uri)
                if (fileActionMap[uriPath] == true) {
                    // Replace queues the file again with cover true, which skips the server clash
                    // check.
                    addUploadTask(pop.uri, pop.parentId, pop.shareFid, pop.shareUid, parentPath, true)
                    showSelectDialog(urisKey, parentPath)
                } else {
                    showSelectDialog(urisKey, parentPath)
                }
                fileActionMap.remove(uriPath)
            } else if (!dialogShow) {
                val topActivity = ActivityUtils.getTopActivityOrApp()
                // The dialog needs a FragmentActivity. Otherwise no dialog opens and the popped
                // file is not pushed back.
                if (topActivity is FragmentActivity) {
                    dialogShow = true
                    selectDialog = ChooseUploadFileDialog(
                        topActivity, pop,
                        object : ChooseUploadFileDialog.FileUploadActionListener {
                            // Skip drops the file from its batch and removes its row. The dialog
                            // closes only when no clash is left on the stack.
                            override fun skipFile(applyAll: Boolean, item: UploadWaitingFile) {
                                pair.removeFromPair(item.uri)
                                UploadFileHelper.instance.remove(
                                    item.uri.toString(),
                                    item.parentId
                                )

                                if (waitingStack.isEmpty()) {
                                    dialogShow = false
                                    selectDialog?.dismiss()
                                } else {
                                    if (applyAll) {
                                        // "Apply to all" marks every file still in the batch as
                                        // skipped and removes their rows. It then closes the
                                        // dialog and runs showSelectDialog again, which finds the
                                        // recorded choices and settles the rest without asking.
                                        Observable.just(pair)
                                            .map { next ->
                                                next.forEach { next1 ->
                                                    fileActionMap[next1.uri.toString()] = false
                                                    UploadFileHelper.instance.remove(
                                                        next1.uri.toString(),
                                                        next1.parentId
                                                    )
                                                }
                                            }.compose(RxUtils.rxSchedulerHelper())
                                            .subscribeTo {
                                                // The choice recorded for the file just skipped is
                                                // removed, because that file is already settled.
                                                fileActionMap.remove(item.uri.toString())
                                                selectDialog?.dismiss()
                                                dialogShow = false
                                                EventBus.getDefault().post(RefreshFileListEvent())
                                                showSelectDialog(urisKey, parentPath, true)
                                            }
                                    } else {
                                        showSelectDialog(urisKey, parentPath, true)
                                    }
                                }
                            }

                            // Replace sets cover on the row and queues the file again with cover
                            // true, so it uploads over the server copy.
                            override fun replaceFile(applyAll: Boolean, item: UploadWaitingFile) {
                                pair.removeFromPair(item.uri)
                                UploadFileHelper.instance.updateCover(
                                    item.uri.toString(),
                                    item.parentId, 1
                                )

                                addUploadTask(
                                    item.uri,
                                    item.parentId,
                                    item.shareFid,
                                    item.shareUid,
                                    parentPath,
                                    true
                                )

                                if (waitingStack.isEmpty()) {
                                    dialogShow = false
                                    selectDialog?.dismiss()
                                } else {
                                    if (applyAll) {
                                        // "Apply to all" marks every remaining file in the batch
                                        // as replaced and sets cover on their rows. The current
                                        // file's entry is removed because it was already queued
                                        // above.
                                        Observable.just(pair)
                                            .map {
                                                it.forEach { next ->
                                                    fileActionMap[next.uri.toString()] = true
                                                    UploadFileHelper.instance.updateCover(
                                                        next.uri.toString(), next.parentId, 1
                                                    )
                                                }
                                                fileActionMap.remove(item.uri.toString())
                                                true
                                            }.compose(RxUtils.rxSchedulerHelper())
                                            .subscribeTo(
                                                {
                                                    // Errors in the apply-to-all step only log an empty
                                                    // line, and the dialog stays open.
                                                    logD("")
                                                }
                                                , onNext = {
                                                    selectDialog?.dismiss()
                                                    dialogShow = false
                                                    showSelectDialog(urisKey,parentPath, true)
                                                })
                                    } else {
                                        // The dialog is closed and dialogShow cleared, so the next
                                        // file gets a new dialog rather than an update of this
                                        // one.
                                        selectDialog?.dismiss()
                                        dialogShow = false
                                        showSelectDialog(urisKey, parentPath, true)
                                    }
                                }
                            }
                        })
                    selectDialog?.show()
                }
            } else {
                if (updateInfo) {
                    selectDialog?.updateFileInfo(pop)
                } else {
                    waitingStack.push(pop)
                }
            }
        }
    }

    /**
     * Builds a thumbnail path for a file: a compressed image for pictures, a frame for videos, the
     * icon for APKs, and "" for anything else. Each branch maps an error to "", so callers always
     * receive a value.
     */
    private fun getFileThumbObservable(it: File): Observable<String> {
        val fileExtension = FileUtils.getFileExtension(it)
        if (CommonUtils.isPicFile(it.path)) {
            //是图片
            return Observable.just(it)
                .map next@{ next ->
                    var imgPath = ""

                    // ICO files are used as they are, with no compression.
                    val isIco = "ico".equals(FileUtils.getFileExtension(it.name), true)
                    if (isIco) {
                        imgPath = it.path
                    } else {
                        // Luban compresses into the cache directory. get() blocks, so this runs on
                        // whatever thread the chain runs on.
                        val compressList = Luban.with(MyApplication.context)
                            .load(next)
                            .setTargetDir(Constant.DIR_CACHE)
                            .get()

                        if (compressList.isNotEmpty()) {
                            val thumb = compressList[0]
                            // A result under 2097152 bytes is used as is. A larger one is decoded
                            // again at a width of 500 with the height scaled to keep the aspect
                            // ratio.
                            if (thumb.length() < 2097152L) {
                                imgPath = thumb.path
                            } else {
                                val fileSize = FileUtils.getImgSize(thumb)
                                val y =
                                    if (fileSize[0] == -1 || fileSize[1] == -1) 500 else fileSize[1] * 500 / fileSize[0]

                                val bitmap = Glide.with(MyApplication.context)
                                    .asBitmap()
                                    .load(it)
                                    .centerCrop()
                                    .submit(500, y)
                                    .get()

                                if (bitmap != null) {
                                    val path =
                                        Constant.DIR_CACHE + File.separator + FileUtils.getFileName(
                                            next
                                        )
                                    val save2File =
                                        ConvertUtils.bitmap2File(path, bitmap)
                                    // The saved file is used only if writing succeeded and it is
                                    // under 2097152 bytes. Otherwise the path stays "" and no
                                    // thumbnail is shown.
                                    if (save2File && File(path).length() < 2097152L) {
                                        imgPath = path
                                    }
                                }
                            }
                        }
                    }

                    return@next imgPath
                }
                .onErrorResumeNext(Function<Throwable, Observable<String>> { Observable.just("") })
        } else if (CommonUtils.isVideoFile(it.path)) {
            //显示视频缩略图
            return Observable.just(it)
                .map next@{ next ->
                    val bitmap = Glide.with(MyApplication.context)
                        .asBitmap()
                        .load(it)
                        .centerCrop()
                        .submit()
                        .get()

                    // The same 500-wide scaling is applied to the video frame. For example, 1920
                    // by 1080 gives 1080 * 500 / 1920 = 281 after integer division.
                    val y: Int = if (bitmap.width == 0 || bitmap.height == 0) 500
                    else bitmap.height * 500 / bitmap.width

                    val compressBySampleSize =
                        ImageUtils.compressBySampleSize(
                            bitmap,
                            500, y, true
                        )

                    var imgPath = ""

                    if (compressBySampleSize != null) {
                        // The frame is saved under the video's name with ".jpg", so a later video
                        // with the same base name overwrites it in the cache directory.
                        val path = Constant.DIR_CACHE + File.separator +
                                FileUtils.getFileNameNoExtension(next) + ".jpg"
                        val save2File =
                            ConvertUtils.bitmap2File(path, compressBySampleSize)
                        if (save2File && File(path).length() < 2097152L) {
                            imgPath = path
                        }
                    }

                    return@next imgPath
                }
                .onErrorResumeNext(Function<Throwable, Observable<String>> { Observable.just("") })
        } else if ("apk".equals(fileExtension, true)) {
            return Observable.just(it)
                .map next@{
                    val path =
                        Constant.DIR_CACHE + File.separator + FileUtils.getFileNameNoExtension(it) + "_icon.png"
                    ConvertUtils.drawable2File(
                        path,
                        CommonUtils.getApkIcon(it.path, MyApplication.context)
                    )
                    // The icon path is returned only if a file was actually written there.
                    return@next if (!File(path).exists()) "" else path
                }
                .onErrorResumeNext(Function<Throwable, Observable<String>> { Observable.just("") })
        } else {
            return Observable.just("")
        }
    }


    /**
     * Callbacks an UploadTask uses to report to the manager. addTask's implementation keeps
     * taskMap in step and forwards to the manager's listener.
     */
    interface UploadManagerListener {
        fun onStart(path: String?, parentId: String?, customParam: HashMap<String, Any>? = hashMapOf())

        fun onProgress(uploadSize: Long, path: String?, parentId: String?, sizePerS: Long)
        fun onUploadSuccess(path: String, parentId: String)
        fun onFailed(path: String?, parentId: String?, msg: String)
        fun onPause(path: String?, parentId: String?)
        fun onAddTask(path: String?, parentId: String?, uploadTask: UploadTask)
        fun onThumbShow(path: String?, parentId: String?, thumb: String?)
    }
}
