/*
 * Uploads one local file to a server in chunks through RxJava chains, then registers the result in
 * the user's account. Constructing a task calls newUpload, which hashes the file and asks the
 * server for target information. If the server returns an oss_fid, chunk uploading is skipped and
 * the file is added at once. Otherwise up to six chunk requests start, and each success starts the
 * next missing chunk that has no request in flight. A chunk response carrying oss_fid hands off to
 * addFileToAccount, which may attach generated thumbnails. The callbacks share notUploadMap,
 * uploadingMap, the progress counters and disposableList, and release disposes every recorded
 * subscription.
 */
package com.soltetec.diskpanda.utils.upload

import android.graphics.Bitmap
import android.net.Uri

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.http.API
import com.soltetec.diskpanda.http.Http
import com.soltetec.diskpanda.http.HttpMultiUploadRequest
import com.soltetec.diskpanda.http.HttpUtils
import com.soltetec.diskpanda.model.upload.UploadFile
import com.soltetec.diskpanda.model.upload.UploadFileInfo
import com.soltetec.diskpanda.model.upload.UploadResponse
import com.soltetec.diskpanda.model.upload.UploadServerInfo
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.ConvertUtils
import com.soltetec.diskpanda.utils.EncryptFileUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.LogUtils
import com.soltetec.diskpanda.utils.custom.UploadProgressRequestBody
import com.soltetec.diskpanda.utils.helper.UploadFileHelper
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.toMsg
import com.soltetec.diskpanda.utils.tool.NetworkUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile
import java.util.Hashtable

import javax.net.ssl.SSLException

import okhttp3.MultipartBody
import java.net.UnknownHostException

/**
 * Creating an instance starts the upload at once. The uri string becomes path, which together with
 * parentId keys every UploadFileHelper and listener call. The bytes themselves are read from
 * filePath.
 */
class UploadTask(
    val uri: Uri,
    filePath: String,
    val parentId: String,
    val fid: String,
    val fromUid: String,
    private val thumb: String?,
    private var parentPath: String?,
    internal val taskListener: UploadManager.UploadManagerListener
) {

    companion object {
        const val TAG = "UploadTaskUploadTask"
    }

    /**
     * Subscriptions are only ever added here, so release can dispose everything started by
     * newUpload, uploadObservable and addFileToAccount.
     */
    private val disposableList = ArrayList<Disposable>()
    /**
     * Assigned from the first server response in newUpload. Every later reader (chunk requests,
     * buildData, adding the file) depends on that response having arrived; reading it earlier
     * throws.
     */
    private lateinit var info: UploadServerInfo
    /**
     * sizePerS collects the bytes reported since the last throttled callback and goes back to zero
     * after each one. uploadSize is the running total for the whole file.
     */
    private var sizePerS: Long = 0
    private var uploadSize: Long = 0
    /**
     * Keys and values are the same chunk index, so the map works as a set of chunks the server
     * still lacks.
     */
    internal var notUploadMap = Hashtable<Int, Int>()
    /**
     * Chunk indexes with a request in flight. An index is added on subscribe and removed on
     * success or failure.
     */
    internal var uploadingMap = Hashtable<Int, Int>()
    private var randomAccessFile: RandomAccessFile? = null
    internal var file: File = File(filePath)
    private var uploadFile: UploadFile? = null
    private var tfid: String? = ""
    private var isCopyFile = false
    internal var path: String = uri.toString()

    init {
        startUpload()
    }

    private fun startUpload() {
        newUpload()
    }

    private var lastTime: Long = System.currentTimeMillis()
    private val listener = object : UploadProgressRequestBody.ProgressListener {
        // uploadSizePerS is the increment since the previous report, so it is added to both
        // counters. The total is capped at the file length. For example, reports of 50,000 bytes
        // every 200 ms add up without any callback until more than 1000 ms have passed; then the
        // listener gets the summed sizePerS, which starts over from zero.
        override fun onProgress(currentBytes: Long, uploadSizePerS: Long) {
            sizePerS += uploadSizePerS
            uploadSize += uploadSizePerS
            if (uploadSize > file.length()) {
                uploadSize = file.length()
            }
            if (System.currentTimeMillis() - lastTime > 1000) {
                taskListener.onProgress(uploadSize, path, parentId, sizePerS)
                sizePerS = 0
                lastTime = System.currentTimeMillis()
                // Mirrors the throttled progress into the in-memory record and the helper, with
                // status 2.
                uploadFile?.uploadSize = uploadSize
                uploadFile?.status = 2
                UploadFileHelper.getInstance()
                    .addUploadSize(path, parentId, currentBytes, 2)
            }

        }
    }

    /**
     * The whole file is hashed on the calling thread before any request is made. Each of the two
     * channel-specific arguments is sent only for its matching channel and is null otherwise.
     */
    internal fun newUpload() {
        val hash = EncryptFileUtils.calcFileHash(file)
        LogUtils.logD(TAG, "hash:$hash")
        Http.getService().uploadFile(
            API.OSS_URL, "panda_file_upload_server", file.length(), hash, file.name, "oss2",
            UserDataHelper.getInstance().getOriUid(),
            if (MyApplication.channel == "internal_channel") "7" else null,
            if (MyApplication.channel == "test_channel") "21" else null
        ).compose(
            RxUtils.rxTranslate2Bean(
                UploadServerInfo::class.java
            )
        ).flatMap {
            // info must be stored first because every later step reads it. updateByPath returns
            // the persisted record for this path and parent.
            info = it
            uploadFile = UploadFileHelper.getInstance()
                .updateByPath(info, parentId, path, "", fid, null, parentPath)
            val fids = it.oss_fid
            // A blank oss_fid leads to the chunk-info request via api_query. A present one skips
            // chunking entirely.
            if (fids.isNullOrBlank()) {
                tfid = uploadFile?.fid
                Http.getService()
                    .uploadFileInfo(
                        info.api_query,
                        it.tfid,
                        file.length(),
                        it.chunk_size,
                        hash,
                        it.path,
                        file.name,
                        "oss2",
                        info.server_path,
                        info.server_id
                    )
                    .compose(RxUtils.rxTranslate2Bean(UploadFileInfo::class.java))
            } else {
                // Wraps the existing fid so that onSuccess can branch on ossFid the same way for
                // both cases.
                Observable.just(UploadFileInfo(it.oss_fid))
            }

        }.compose(RxUtils.rxSchedulerHelper()).subscribeTo({
            // A failure in either request sets status 4 for this path and notifies the listener.
            UploadFileHelper.getInstance().updateStatus(path, parentId, 4)
            taskListener.onFailed(path, parentId, it.message ?: "")
            ToastUtils.showShort("Upload failed:" + it.message)
            LogUtils.logD(TAG, "newUpload failed:" + it.message)
        }, onSubscribe = {
            disposableList.add(it)
        }, onSuccess = {
            it.server_id = info.server_id
            it.server_path = info.server_path
            it.not_upload?.let { not ->
                for (i in not) {
                    notUploadMap[i] = i
                }
                // Resumed progress assumes every finished chunk is full size. With chunk_count 10,
                // chunk_size 1048576 and 3 chunks missing, uploadSize becomes 7 × 1048576 =
                // 7340032.
                uploadSize = ((it.chunk_count) - not.size).toLong() * it.chunk_size
                taskListener.onProgress(uploadSize, path, parentId, 0)
                UploadFileHelper.getInstance()
                    .updateUploadSize(path, parentId, uploadSize, 2)
            }

            if (it.ossFid.isNullOrBlank()) {
                it.thumb = thumb
                uploadFile(it)
            } else {
                addFileToAccount(it.ossFid, thumb ?: "")
            }
        })
    }

    /**
     * Parallel chunk requests share one RandomAccessFile. The lock keeps each seek and its read
     * together, so one call cannot move the file pointer under another.
     */
    @Throws(FileNotFoundException::class)
    @Synchronized
    private fun getDataByteByChunk( chunkSize: Int, i: Int): ByteArray {
        if (randomAccessFile == null) {
            randomAccessFile = RandomAccessFile(file, "r")
        }
        // start is a Long, so large indexes do not overflow Int. The last chunk is shorter: with a
        // 2,500,000-byte file, chunkSize 1,000,000 and i = 2, start is 2,000,000, and 3,000,000 ≥
        // 2,500,000 gives len 500,000.
        val start = i * chunkSize.toLong()
        return if ((chunkSize + start) >= file.length()) {
            val len = (file.length() - start).toInt()
            val uploadBuff = ByteArray(len)
            randomAccessFile!!.seek(start)
            randomAccessFile!!.read(uploadBuff, 0, len)
            uploadBuff
        } else {
            val uploadBuff = ByteArray(chunkSize)
            randomAccessFile!!.seek(start)
            randomAccessFile!!.read(uploadBuff, 0, chunkSize)
            uploadBuff
        }
    }

    /**
     * Builds the chunk metadata as JSON and encodes it with HttpUtils.encodeBody. server_path and
     * server_id are written twice with equal values, because newUpload copied info's server fields
     * onto fileInfo.
     */
    private fun buildData(fileInfo: UploadFileInfo, i: Int, uploadBuff: ByteArray): String {
        val map = HashMap<String, Any>()
        map["tfid"] = fileInfo.tfid
        map["chunk"] = i
        map["chunk_hash"] = EncryptFileUtils.calcDataHash(uploadBuff)
        LogUtils.logD(TAG, "chunk" + i + " hash:" + map["chunk_hash"])
        map["hash"] = info.hash
        map["size"] = file.length()
        map["server_path"] = fileInfo.server_path
        map["server_id"] = fileInfo.server_id
        map["chunk_size"] = fileInfo.chunk_size
        map["current_chunk_size"] = uploadBuff.size
        map["file_name"] = file.name
        map["path"] = info.path
        map["server_path"] = info.server_path
        map["server_id"] = info.server_id
        map["env"] = "release"
        map["uid"] = UserDataHelper.getInstance().getOriUid()
        map["project_id"] = if (MyApplication.channel == "internal_channel") "7" else ""
        // Expiry is the current epoch second plus 43,200 (twelve hours), sent as a string.
        map["expired_date"] = (System.currentTimeMillis() / 1000 + 3600 * 12).toString()
        return HttpUtils.encodeBody(
            com.alibaba.fastjson.JSONObject.toJSONString(
                map
            )
        )
    }

    /**
     * i++ <= 5 holds for i = 0 through 5, so at most six chunks start here. The rest start one at
     * a time as earlier chunks succeed.
     */
    private fun uploadFile(fileInfo: UploadFileInfo) {
        var i = 0
        fileInfo.not_upload?.let {
            for (chunk in it) {
                if (i++ <= 5) {
                    uploadObservable(fileInfo, chunk)
                }
            }
        }
    }

    internal fun uploadObservable(fileInfo: UploadFileInfo, chunk: Int) {
        logD("upload chunk : $chunk")
        Observable.just(chunk).flatMap {
            // The read happens inside flatMap, so the disk read is deferred until the chain is
            // subscribed.
            val uploadBuff = getDataByteByChunk(fileInfo.chunk_size, it)
            val body = UploadProgressRequestBody(
                uploadBuff,
                "application/octet-stream",
                listener
            )
            Http.getService().Upload_Request(
                info.api_chunk,
                buildData(fileInfo, it, uploadBuff),
                "com.topspeed.febbox",
                MultipartBody.Part.createFormData("file", file.name, body)
            ).compose(RxUtils.rxTranslate2Bean(UploadResponse::class.java))
        }.compose(RxUtils.rxSchedulerHelper()).subscribeTo({
            // A failed chunk leaves uploadingMap but stays in notUploadMap. The whole task is
            // reported failed only once no other chunk is in flight.
            LogUtils.logD(TAG, "upload failed chunk:" + chunk + "  " + it.message)
            uploadingMap.remove(chunk)
            if (uploadingMap.size == 0) {
                UploadFileHelper.getInstance().updateStatus(
                    path,
                    parentId,
                    4
                )
                taskListener.onFailed(path, parentId, it.message ?: "")
            }
            // Only SSL or unknown-host causes get an extra message. Without connectivity, every
            // recorded subscription is also disposed.
            if (it.cause is SSLException || it.cause is UnknownHostException) {
                if (!NetworkUtils.isConnected()) {
                    taskListener.onFailed(path, parentId, "No internet")
                    release()
                } else {
                    taskListener.onFailed(path, parentId, "Connecting error")
                }
            }
        }, onSubscribe = {
            uploadingMap[chunk] = chunk
            disposableList.add(it)
        }, onSuccess = {
            LogUtils.logD(TAG, "upload success chunk:" + chunk)
            notUploadMap.remove(chunk)
            uploadingMap.remove(chunk)
            if (!it.oss_fid.isNullOrBlank()) {
                // A response with oss_fid ends chunking: progress jumps to the full file length
                // and the file is registered.
                taskListener.onProgress(file.length(), path, parentId, 0)
                addFileToAccount(it.oss_fid, fileInfo.thumb ?: "")
            } else if (notUploadMap.isEmpty()) {
                // Every chunk is marked done locally but no oss_fid has come back. newUpload asks
                // the server again, which yields either an oss_fid or a fresh not_upload list.
                newUpload()
            } else {
                // Starts exactly one missing chunk that is not already in flight, so each success
                // replaces itself and the number of parallel requests stays steady. If every
                // missing chunk is already in flight, nothing starts.
                var o = notUploadMap.entries.iterator()
                while (o.hasNext()) {
                    val mutableEntry = o.next()
                    if (uploadingMap.containsKey(mutableEntry.key)) {
                        continue
                    }
                    uploadObservable(fileInfo, mutableEntry.key)
                    break
                }
            }

            UploadFileHelper.getInstance()
                .addUploadSize(
                    path,
                    parentId,
                    fileInfo.chunk_size.toLong(),
                    2
                )
        })
    }

    /**
     * Cancels every subscription recorded so far. No listener callback is made here.
     */
    fun release() {
        for (d in disposableList) {
            d.dispose()
        }
    }


    /**
     * Height keeps the aspect ratio: a 4000×3000 image at width 200 gives 3000 × 200 / 4000 = 150.
     * When the size is unknown (-1), the box is square. Glide's get() blocks, so this runs inside
     * the flatMap of addFileToAccount. Returns "" if no bitmap is produced or the cached file is
     * at least 2,097,152 bytes.
     */
    private fun getSizeThumb(file: File, width: Int): String {
        val size = FileUtils.getImgSize(file)
        var height = width
        if (size[0] != -1 && size[1] != -1) {
            height = size[1] * width / size[0]
        }
        val bitmap: Bitmap? = Glide.with(MyApplication.context)
            .asBitmap()
            .load(file)
            .centerCrop()
            .submit(width, height)
            .get()
        bitmap?.let {
            val path =
                Constant.DIR_CACHE + File.separator + FileUtils.getFileNameNoExtension(file) + "_" + width + "." + FileUtils.getFileExtension(
                    file
                )
            if (ConvertUtils.bitmap2File(path, it)) {
                return if (File(path).length() >= 2 * 1024 * 1024) "" else path
            }
        }
        return ""
    }

    /**
     * A blank thumb takes the plain path. Otherwise one multipart file_add request carries the
     * 200- and 100-wide thumbnails when they exist, the original thumb as thumb_big, and the file
     * parameters from Api.addFile.
     */
    fun addFileToAccount(ossFid: String, thumb: String) {
        if (thumb.isBlank()) {
            addFileNormal(ossFid)
        } else {
            val thumbFiles: MutableList<File> = ArrayList()
            Observable.just(thumb).flatMap {
                val request = HttpMultiUploadRequest().addModule("file_add")
                // Each generated size is attached only when its file exists on disk.
                val bigFile = File(getSizeThumb(File(thumb), 200))
                if (bigFile.exists()) {
                    request.addUploadFile("image/png", bigFile, "thumb")
                }
                val smallFile = File(getSizeThumb(File(thumb), 100))
                if (smallFile.exists()) {
                    request.addUploadFile("image/png", smallFile, "thumb_small")
                }
                // All three files are collected so they can be deleted together, but only after
                // the request succeeds.
                thumbFiles.add(File(thumb))
                thumbFiles.add(bigFile)
                thumbFiles.add(smallFile)
                request.addUploadFile("image/png", File(thumb), "thumb_big")
                // removePrefix and removeSuffix each strip at most one slash, so "/a/b/" becomes
                // "a/b". A null parentPath is sent as "".
                parentPath = parentPath?.removePrefix("/")?.removeSuffix("/")
                request.addParams(
                    Api.addFile(
                        file.name,
                        file.length(),
                        info.hash,
                        "oss2",
                        ossFid,
                        parentId,
                        this.fid,
                        fromUid,
                        parentPath ?: ""
                    )
                ).executeUploadObservable()
            }.compose(RxUtils.rxTranslateMsg()).compose(RxUtils.rxSchedulerHelper()).subscribeTo({
                // On failure, the thumbnails and the upload record are kept and no subscription is
                // disposed.
                ToastUtils.showShort("Save file failed:" + it.message)
                LogUtils.logD(TAG, "Save file failed:" + it.message)
                taskListener.onFailed(path, parentId, it.message ?: "")
            }, onSuccess = {
                for (thumbFile in thumbFiles) {
                    thumbFile.delete()
                }
                UploadFileHelper.getInstance().remove(path, parentId)
                UserDataHelper.getInstance().loadUserInfo()
                taskListener.onUploadSuccess(path, parentId)
                File(thumb).delete()
                release()
            })
        }

    }

    /**
     * Same registration as addFileToAccount but without thumbnails. If info.hash is null, the file
     * is hashed again here.
     */
    private fun addFileNormal(ossFid: String) {
        parentPath = parentPath?.removePrefix("/")?.removeSuffix("/")
        Api.addFile(
            file.name,
            file.length(),
            info.hash ?: EncryptFileUtils.calcFileHash(file),
            "oss2",
            ossFid,
            parentId,
            this.fid,
            fromUid,
            parentPath ?: ""
        ).request().toMsg().compose(RxUtils.rxSchedulerHelper()).subscribeTo({
            taskListener.onFailed(path, parentId, it.message ?: "")
            ToastUtils.showShort("Save file failed:" + it.message)
            LogUtils.logD(TAG, "Save file failed:" + it.message)
        }, onSuccess = {
            UploadFileHelper.getInstance().remove(path, parentId)
            UserDataHelper.getInstance().loadUserInfo()
            taskListener.onUploadSuccess(path, parentId)
            release()
        })
    }

    /**
     * Callbacks keyed by path and parentId covering start, progress, pause, cancel, waiting,
     * thumbnail, success and failure events.
     */
    interface UploadingTaskListener {
        fun onStart(path: String?, parentId: String?, size: Long, customParam: HashMap<String, Any>? = HashMap())
        fun onProgress(uploadSize: Long, sizePerS: Long, path: String?, parentId: String?)
        fun onUploadSuccess(path: String, parentId: String)
        fun onFailed(path: String?, parentId: String?, msg: String)
        fun onPause(path: String?, parentId: String?)
        fun onCancel(path: String?, parentId: String?)
        fun onThumbShow(path: String?, parentId: String?, thumb: String?)
        fun onWaiting(path: String?, parentId: String?)
    }
}
