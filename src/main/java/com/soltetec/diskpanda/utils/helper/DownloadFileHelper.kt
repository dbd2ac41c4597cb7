/*
 * Reads and writes download task rows through one greenDAO DownloadFileDao, and every query is
 * limited to the id returned by UserDataHelper's getOriUid. The DAO sits in the companion and is
 * set only inside the lazy instance initializer, so instance or getInstance must run before
 * downloadFileDao is touched. Updates and deletes by fid and path first look the row up with
 * findDownloadByFidPath and do nothing when it is absent. The list-based update and delete methods
 * act on whatever rows they are given.
 */
package com.soltetec.diskpanda.utils.helper

import com.liulishuo.okdownload.StatusUtil
import com.soltetec.diskpanda.greenDao.DownloadFileDao
import com.soltetec.diskpanda.model.download.DownloadFile

class DownloadFileHelper private constructor(){

    companion object {
        /**
         * Assigned only by the lazy initializer below; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var downloadFileDao: DownloadFileDao

        @JvmStatic
        fun getInstance() = instance

        @get:JvmName("instance")
        val instance: DownloadFileHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // The DAO is taken from the shared session before the helper is built, so every method
            // can use it directly.
            downloadFileDao = DaoDbHelper.getInstance().session.downloadFileDao

            DownloadFileHelper()
        }
    }

    fun addDownloadFile(downloadFile: DownloadFile) {
        // An existing row for the same fid, localPath and user is left untouched; only a missing
        // one is stored, stamped with the current user id.
        findDownloadByFidPath(downloadFile.fid, downloadFile.localPath)?.apply {
        } ?: kotlin.run {
            downloadFile.userId = UserDataHelper.getInstance().getOriUid()
            downloadFileDao.insertInTx(downloadFile)
        }
    }

    /**
     * 根据每一个文件id 查找对应的所有下载任务
     * @param fid String  文件id
     */
    fun findDownloadByFid(fid: String?): List<DownloadFile> {
       return downloadFileDao.queryBuilder()
            .where(DownloadFileDao.Properties.Fid.eq(fid),DownloadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid()))
            .list()
    }

    /**
     * 根据每一个文件id 查找对应的下载任务
     * @param fid String  文件id
     * @param localPath String  文件本地存储路径
     */
    fun findDownloadByFidPath(fid: String?, localPath: String?): DownloadFile? {
        // greenDAO's unique() returns null when nothing matches and throws when several rows
        // match, so fid plus localPath must pick at most one row per user.
        return downloadFileDao.queryBuilder()
            .where(
                DownloadFileDao.Properties.Fid.eq(fid),
                DownloadFileDao.Properties.LocalPath.eq(localPath),DownloadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())
            )
            .unique()
    }

    /**
     * 根据路径和名称查找下载任务
     * @param path String  文件夹路径
     * @param fileName String 文件名
     */
    fun findDownloadByPath(path: String, fileName: String): DownloadFile? {
        return downloadFileDao.queryBuilder()
            .where(DownloadFileDao.Properties.LocalPath.eq(path))
            .where(DownloadFileDao.Properties.FileName.eq(fileName),DownloadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid()))
            .unique()
    }

    /**
     * 根据路径和名称查找正在下载中的任务
     * @param path String  文件夹路径
     * @param fileName String 文件名
     */
    fun findDownloadingByPath(path: String, fileName: String): DownloadFile? {
        return downloadFileDao.queryBuilder()
            .where(DownloadFileDao.Properties.LocalPath.eq(path))
            .where(
                DownloadFileDao.Properties.FileName.eq(fileName),
                DownloadFileDao.Properties.Status.notEq(1),DownloadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())
            )
            .unique()
    }

    fun findDownloading(): List<DownloadFile> {
        return downloadFileDao.queryBuilder()
            .where(DownloadFileDao.Properties.Status.notEq(1),DownloadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid()))
            .list()
    }

    /**
     * 根据id和路径更新状态
     * @param fid String 文件fid
     * @param path String 文件本地路径
     * @param msg String 错误信息
     */
    fun updateStatusByFid(fid: String, path: String?, status: Int, msg: String? = "") {
        // Does nothing when no row matches; msg defaults to an empty string, so a call without it
        // clears any earlier errorMsg.
        findDownloadByFidPath(fid, path)?.apply {
            this.status = status
            errorMsg = msg
            downloadFileDao.update(this)
        }
    }

    fun updateByIds(files: List<DownloadFile>) {
        // Writes all given rows in one transaction without checking which user they belong to.
        downloadFileDao.updateInTx(files)
    }

    fun updateDownloadUrl(fid: String, url: String, path: String?) {
        findDownloadByFidPath(fid, path)?.apply {
            this.url = url
            downloadFileDao.update(this)
        }
    }

    fun deleteByFidAndPath(fid: String?, path: String?) {
        findDownloadByFidPath(fid, path)?.apply {
            downloadFileDao.delete(this)
        }
    }

    /**
     * 根据fid删除相应的下载任务
     * @param fid String fid
     */
    fun deleteByFid(fid: String?) {
       val downloadFiles = findDownloadByFid(fid)
        // Removes every row of this fid for the current user in one transaction; an empty result
        // deletes nothing.
        downloadFileDao.deleteInTx(downloadFiles)
    }

    /**
     * Unlike deleteByFid, these overloads apply no user filter and delete exactly the objects
     * passed in.
     */
    fun delete(downloadFiles: ArrayList<DownloadFile>){
        downloadFileDao.deleteInTx(downloadFiles)
    }

    fun delete(downloadFile: DownloadFile){
        downloadFileDao.delete(downloadFile)
    }
    /**
     * 获取可以下载的文件数量
     */
    fun canDownloadCount(): Long {
        // Counts rows whose status is neither 1 nor 2, limited to the current user.
        return downloadFileDao.queryBuilder().where(
            DownloadFileDao.Properties.Status.notEq(1),
            DownloadFileDao.Properties.Status.notEq(2)
        ).where(DownloadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())).count()

    }

    /**
     * 获取正在下载的文件数量
     */
    fun downloadingCount(): Long {
        // whereOr groups the two status tests and the next where adds the user check with AND; one
        // user's rows with statuses 4, 6 and 8 give a count of 2.
        return downloadFileDao.queryBuilder().whereOr(
            DownloadFileDao.Properties.Status.eq(4),
            DownloadFileDao.Properties.Status.eq(6)
        )
            .where(DownloadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())).count()
    }

    fun allDownloadedFiles(): List<DownloadFile> {
        return downloadFileDao.queryBuilder().where(DownloadFileDao.Properties.Status.eq(1),DownloadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())).list()
    }

    fun allDownloadFiles(): List<DownloadFile> {
        return downloadFileDao.queryBuilder().where(DownloadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())).list()
    }

    fun allDownloadWaitFile(): List<DownloadFile> {
        // Each row's size and downloadSize are replaced with okdownload's stored total length and
        // offset for its url, path and name, or 0 when none exists; the values stay in the
        // returned objects and are not written back.
        return downloadFileDao.queryBuilder().where(DownloadFileDao.Properties.Status.eq(8),DownloadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())).list().apply {
            for (item in this) {
                val downloadTask = StatusUtil.getCurrentInfo(item.url, item.localPath, item.fileName)
                item.size = downloadTask?.totalLength ?: 0
                item.downloadSize = downloadTask?.totalOffset?:0
            }
        }
    }

    fun allDownloadingFile(): List<DownloadFile> {
        return downloadFileDao.queryBuilder()
            .where(DownloadFileDao.Properties.Status.notEq(1),DownloadFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())).list().apply {
                for (item in this) {
                    val downloadTask = StatusUtil.getCurrentInfo(item.url, item.localPath, item.fileName)
                    item.size = downloadTask?.totalLength ?: 0
                    item.downloadSize = downloadTask?.totalOffset?:0
                }
            }
    }


}
