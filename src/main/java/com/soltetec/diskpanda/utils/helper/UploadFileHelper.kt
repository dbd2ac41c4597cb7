/*
 * Keeps upload tasks in a greenDAO table and lets callers create, find, update, remove and count
 * them. Most methods find a row through findUploadTask, which matches on uriPath, parentId and the
 * current user id from UserDataHelper. A row can therefore be updated only by a call that passes
 * the same uriPath and parentId it was stored with. The DAO lives in the companion and is set only
 * when the lazy singleton is first built, so every call has to go through instance or getInstance.
 * Status is stored as an integer, and the queries below filter on the values 2, 3, 5 and 6.
 */
package com.soltetec.diskpanda.utils.helper

import com.soltetec.diskpanda.greenDao.UploadFileDao
import com.soltetec.diskpanda.model.upload.UploadFile
import com.soltetec.diskpanda.model.upload.UploadServerInfo
import java.io.File

class UploadFileHelper private constructor() {
    companion object {
        @JvmStatic
        fun getInstance() = instance

        /**
         * Gives Java callers a getter named instance() instead of getInstance(), which would clash
         * with the explicit getInstance above.
         */
        @get:JvmName("instance")
        val instance: UploadFileHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            uploadFileDao = DaoDbHelper.getInstance().session.uploadFileDao
            UploadFileHelper()
        }
        /**
         * Reading this before instance has been accessed throws
         * UninitializedPropertyAccessException, because it is lateinit.
         */
        private lateinit var uploadFileDao: UploadFileDao
    }

    /**
     * Returns every row owned by the current user, whatever its status.
     */
    fun loadAll(): List<UploadFile> =
            uploadFileDao.queryBuilder().where(UploadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())).list()

    fun loadAllByParentId(parentId: String): List<UploadFile> =
            uploadFileDao.queryBuilder().where(UploadFileDao.Properties.ParentId.eq(parentId),
                    UploadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())).list()

    fun remove(uploadFile: UploadFile?) =
            uploadFileDao.delete(uploadFile)

    fun remove(uploadFiles: ArrayList<UploadFile>) =
            uploadFileDao.deleteInTx(uploadFiles)

    /**
     * Does nothing when no row matches the uriPath, parentId and user.
     */
    fun remove(path: String, parentId: String) {
        findUploadTask(path, parentId)?.also {
            uploadFileDao.delete(it)
        }
    }

    /**
     * Changes the status only; if the lookup finds nothing, nothing is written.
     */
    fun updateStatus(path: String, parentId: String, status: Int) {
        findUploadTask(path, parentId)?.also {
            it.status = status
            uploadFileDao.update(it)
        }
    }

    /**
     * Not limited to the current user, so the same uri saved under two accounts or parents can
     * match several rows; only the first is returned.
     */
    fun findByUri(uriPath: String?): UploadFile? {
        return uploadFileDao.queryBuilder()
                .where(UploadFileDao.Properties.UriPath.eq(uriPath)).limit(1).unique()
    }

    /**
     * The first parameter is matched against uriPath, not localPath, which is the field this
     * method changes.
     */
    fun updateLocalPath(uriPath: String, parentId: String, localPath: String) {
        findUploadTask(uriPath, parentId)?.also {
            it.localPath = localPath
            uploadFileDao.update(it)
        }
    }

    /**
     * Writes the cover field, exactly as updateCover does.
     */
    fun updateUploadStatus(uriPath: String, parentId: String, cover: Int) {
        findUploadTask(uriPath, parentId)?.also {
            it.cover = cover
            uploadFileDao.update(it)
        }
    }

    fun updateThumb(uriPath: String, parentId: String, thumb: String) {
        findUploadTask(uriPath, parentId)?.also {
            it.thumb = thumb
            uploadFileDao.update(it)
        }
    }

    fun updateCover(uriPath: String, parentId: String, cover: Int) {
        findUploadTask(uriPath, parentId)?.also {
            it.cover = cover
            uploadFileDao.update(it)
        }
    }

    /**
     * Adds to the stored count rather than replacing it: an uploadSize of 4096 plus a size of 1024
     * gives 5120. saveInTx writes the row in a transaction.
     */
    fun addUploadSize(path: String, parentId: String, size: Long) {
        findUploadTask(path, parentId)?.also {
            it.uploadSize += size
            uploadFileDao.saveInTx(it)
        }
    }

    fun addUploadSize(path: String, parentId: String, size: Long, status: Int) {
        findUploadTask(path, parentId)?.also {
            it.uploadSize += size
            it.status = status
            uploadFileDao.saveInTx(it)
        }
    }

    /**
     * Overwrites uploadSize with size instead of adding to it, and sets the status in the same
     * write.
     */
    fun updateUploadSize(path: String, parentId: String, size: Long, status: Int) {
        findUploadTask(path, parentId)?.also {
            it.uploadSize = size
            it.status = status
            uploadFileDao.saveInTx(it)
        }
    }

    fun updateByPath(
            info: UploadServerInfo,
            parentId: String,
            path: String,
            thumbPath: String = "",
            shareFileId: String?,
            fromUid: String? = "",
            parentPath: String?,
    ): UploadFile? {
        // When a row exists, it is refreshed with the new server info, its status goes back to 1
        // and addTime is set to now. The elvis branch runs only when the lookup returns null.
        // shareFileId and fromUid are used only on that insert path.
        return findUploadTask(path, parentId)?.also {
            it.status = 1
            it.parentId = parentId
            it.addTime = System.currentTimeMillis()
            it.chunkCount = info.chunk_count
            it.chunkSize = info.chunk_size
            it.fid = info.tfid
            it.api_chunk = info.api_chunk
            it.api_query = info.api_query
            it.server_id = info.server_id
            it.server_path = info.server_path
            it.hash = info.hash
            it.parentPath = parentPath
            it.userId = UserDataHelper.getInstance().getOriUid()
            // A blank thumbPath keeps the thumbnail already stored.
            if (thumbPath.isNotBlank()) it.thumb = thumbPath
            it.path = info.path
            uploadFileDao.update(it)
        } ?: addUploadTask(info, parentId, path, thumbPath, shareFileId, fromUid, parentPath)

    }

    /**
     * The two where calls are combined with AND, so this counts the current user's rows whose
     * status is neither 3 nor 5.
     */
    fun canUploadCount() = uploadFileDao.queryBuilder()
            .where(
                    UploadFileDao.Properties.Status.notEq(3),
                    UploadFileDao.Properties.Status.notEq(5)
            )
            .where(UploadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())).count()

    /**
     * Counts only the current user's rows with status 2.
     */
    fun uploadingCount() = uploadFileDao.queryBuilder().where(
            UploadFileDao.Properties.Status.eq(2),
            UploadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())
    ).count()

    /**
     * File.length() returns 0 for a path that does not exist, so size can be 0 here. Unlike the
     * other overloads, this one inserts without checking for an existing row, so updateByPath
     * checks first.
     */
    fun addUploadTask(
            info: UploadServerInfo,
            parentId: String,
            path: String,
            thumbPath: String = "",
            shareFileId: String?,
            fromUid: String? = "",
            parentPath: String?,
    ): UploadFile? {
        val uploadFile = UploadFile()
        val file = File(path)
        uploadFile.status = 1
        uploadFile.parentId = parentId
        uploadFile.fileName = file.name
        uploadFile.size = file.length()
        uploadFile.addTime = System.currentTimeMillis()

        uploadFile.chunkCount = info.chunk_count
        uploadFile.chunkSize = info.chunk_size
        uploadFile.fid = info.tfid
        uploadFile.api_chunk = info.api_chunk
        uploadFile.api_query = info.api_query
        uploadFile.server_id = info.server_id
        uploadFile.server_path = info.server_path
        uploadFile.localPath = path
        uploadFile.uriPath = path
        uploadFile.hash = info.hash
        uploadFile.thumb = thumbPath
        uploadFile.userId = UserDataHelper.getInstance().getOriUid()
        uploadFile.shareFileId = shareFileId
        uploadFile.fromUid = fromUid
        uploadFile.path = info.path
        uploadFile.parentPath = parentPath
        uploadFileDao.insert(uploadFile)
        // The row is read back rather than returned directly, matching on uriPath, which this
        // overload sets to path.
        return findUploadTask(path, parentId)
    }

    /**
     * 添加上传任务
     */
    fun addUploadTask(
            uriPath: String,
            filePath: String,
            parentId: String,
            shareFileId: String?,
            fromUid: String?,
            cover: Int,
            parentPath: String?,
    ) {
        // Inserts only when no row has this key. An existing row is left as it is, so a new cover
        // value or a new localPath is not applied to it.
        if (findUploadTask(uriPath, parentId) == null) {
            val uploadFile = UploadFile()
            val file = File(filePath)
            uploadFile.fileName = file.name
            uploadFile.localPath = filePath
            uploadFile.parentId = parentId
            uploadFile.size = file.length()
            uploadFile.uriPath = uriPath
            uploadFile.shareFileId = shareFileId
            uploadFile.fromUid = fromUid
            uploadFile.cover = cover
            uploadFile.parentPath = parentPath
            uploadFile.userId = UserDataHelper.getInstance().getOriUid()
            uploadFileDao.insert(uploadFile)
        }
    }

    /**
     * Works as an upsert. An existing row gets the new fileName and size, and otherwise a row is
     * inserted with the size given by the caller rather than read from disk.
     */
    fun addUploadTask(uriPath: String, fileName: String, size: Long, parentId: String, shareFileId: String?, fromUid: String?, parentPath: String?) {
        findUploadTask(uriPath, parentId)?.also {
            it.fileName = fileName
            it.size = size
            uploadFileDao.update(it)
        } ?: kotlin.run {
            val uploadFile = UploadFile()
            uploadFile.fileName = fileName
            uploadFile.parentId = parentId
            uploadFile.uriPath = uriPath
            uploadFile.size = size
            uploadFile.shareFileId = shareFileId
            uploadFile.fromUid = fromUid
            uploadFile.userId = UserDataHelper.getInstance().getOriUid()
            uploadFile.parentPath = parentPath
            uploadFileDao.insert(uploadFile)
        }
    }


    /**
     * greenDAO's unique() returns null when no row matches and throws when more than one row does.
     * That is why the insert paths look up the key before adding a row.
     */
    fun findUploadTask(path: String, parentId: String): UploadFile? {
        return uploadFileDao.queryBuilder().where(
                UploadFileDao.Properties.UriPath.eq(path),
                UploadFileDao.Properties.ParentId.eq(parentId),
                UploadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())
        ).unique()
    }

    /**
     * Matches on localPath and fileName instead of uriPath, so it can find rows whose uriPath
     * differs from the file path.
     */
    fun findUploadTaskByPath(path: String, fileName: String): UploadFile? {
        return uploadFileDao.queryBuilder().where(
                UploadFileDao.Properties.LocalPath.eq(path),
                UploadFileDao.Properties.FileName.eq(fileName),
                UploadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())
        ).unique()
    }

    /**
     * The fid column holds info.tfid, which is written by addUploadTask and updateByPath. The
     * lookup is limited to the current user.
     */
    fun queryByTfid(tfid: String?): UploadFile? {
        return uploadFileDao.queryBuilder()
                .where(
                        UploadFileDao.Properties.Fid.eq(tfid),
                        UploadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())
                ).unique()
    }

    /**
     * Returns every status except 3 for the current user, so rows with status 5 or 6 are included
     * as well.
     */
    fun queryNoUploading(): List<UploadFile> {
        return uploadFileDao.queryBuilder()
                .where(
                        UploadFileDao.Properties.Status.notEq(3),
                        UploadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())
                ).list()
    }

    /**
     * 获取[count]条未上传的任务队列
     * @param count 数量
     */
    fun queryNoUploadingCount(count: Int): List<UploadFile> {
        // Same filter as queryNoUploading, capped at count rows. There is no orderBy, so which
        // rows come back is left to the database.
        return uploadFileDao.queryBuilder()
                .where(
                        UploadFileDao.Properties.Status.notEq(3),
                        UploadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())
                ).limit(count).list()

    }

    /**
     * Returns up to count of the current user's rows with status 6, again in no defined order.
     */
    fun queryWaitingFile(count: Int): List<UploadFile> {
        return uploadFileDao.queryBuilder()
                .where(
                        UploadFileDao.Properties.Status.eq(6),
                        UploadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())
                ).limit(count).list()
    }


    /**
     * Unlike uploadingCount, this has no user filter, so it counts rows with status 2 for every
     * user in the table.
     */
    fun queryUploadingCount() =
            uploadFileDao.queryBuilder().where(UploadFileDao.Properties.Status.eq(2)).count()

}
