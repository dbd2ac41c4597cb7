/*
 * Records offline files in a database table and queries or deletes them, with most queries limited
 * to the current user id from UserDataHelper. A single entry is added only when that user has no
 * row with the same path, file name and fid. Batch insertion and the fid lookup apply no such
 * filter.
 */
package com.soltetec.diskpanda.utils.helper

import com.soltetec.diskpanda.greenDao.OfflineFileDao
import com.soltetec.diskpanda.model.download.OfflineFile

import java.util.ArrayList

class OfflineFileHelper private constructor() {

    companion object {
        @JvmStatic
        fun getInstance() = instance

        @get:JvmName("instance")
        val instance: OfflineFileHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // the DAO is bound once, when the singleton is first created
           offlineFileDao = DaoDbHelper.getInstance().session.offlineFileDao
            OfflineFileHelper()
        }

        @JvmStatic
        private lateinit var offlineFileDao: OfflineFileDao
    }

    fun addOfflineFile(offlineFile: OfflineFile) {
        // The user id is set before the duplicate check because that check, like the later
        // per-user queries, matches on it.
        offlineFile.userId = UserDataHelper.getInstance().getOriUid()
        if (findOfflineFile(offlineFile.path,offlineFile.fileName,offlineFile.fid) ==null) {
            offlineFileDao.insertInTx(offlineFile)
        }
    }

    /**
     * Inserts the list as given: no user id is set and no duplicate check is made.
     */
    fun addOfflineFiles(offlineFiles: ArrayList<OfflineFile>) {
        offlineFileDao.insertInTx(offlineFiles)
    }

    fun allOfflineFiles():List<OfflineFile>{
        return  offlineFileDao.queryBuilder().where(OfflineFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())).list()
    }

    fun deleteOfflineFile(path: String?, fileName: String?) {
        // Removes every row of the current user with this path and name, whatever its fid.
        offlineFileDao.deleteInTx(offlineFileDao.queryBuilder().where(OfflineFileDao.Properties.Path.eq(path)).where(OfflineFileDao.Properties.FileName.eq(fileName),OfflineFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())).list())
    }

    fun findOfflineFile(path: String?, fileName: String?):OfflineFile?{
        // Matches on path, name and user but not fid, so of two rows differing only by fid the
        // first is returned.
        return  offlineFileDao.queryBuilder().where(OfflineFileDao.Properties.Path.eq(path)).where(OfflineFileDao.Properties.FileName.eq(fileName),OfflineFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())).limit(1).unique()
    }

    fun findOfflineFile(path: String?, fileName: String?,fid:String?):OfflineFile?{
        // All conditions are ANDed. This is the exact key that addOfflineFile uses to detect an
        // existing entry.
        return  offlineFileDao.queryBuilder().where(OfflineFileDao.Properties.Path.eq(path)).where(OfflineFileDao.Properties.FileName.eq(fileName),OfflineFileDao.Properties.UserId.eq(UserDataHelper.getInstance().getOriUid())).where(OfflineFileDao.Properties.Fid.eq(fid)).unique()
    }

    fun findOfflineFileByFid(fid: String?):List<OfflineFile>{
        // Not filtered by user, so rows of any user with this fid are returned.
        return offlineFileDao.queryBuilder().where(OfflineFileDao.Properties.Fid.eq(fid)).list()
    }

    fun deleteOfflineFile(offlineFile: OfflineFile){
        offlineFileDao.delete(offlineFile)
    }

    fun deleteOfflineFiles(offlineFiles: ArrayList<OfflineFile>){
        offlineFileDao.deleteInTx(offlineFiles)
    }

}
