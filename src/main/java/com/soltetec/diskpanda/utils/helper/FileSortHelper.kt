/*
 * Stores one sort string per fid in a database table and reads it back, falling back to a
 * shared-preferences value when no row exists. The private constructor means an instance comes
 * only from the lazy initializer, which binds the DAO first, so both methods always run with it
 * set.
 */
package com.soltetec.diskpanda.utils.helper

import com.soltetec.diskpanda.greenDao.FileSortModeDao
import com.soltetec.diskpanda.model.FileSortMode
import com.soltetec.diskpanda.utils.tool.SPStaticUtils

class FileSortHelper private constructor(){

    companion  object{
        @JvmStatic
        fun getInstance() = instance

        @get:JvmName("instance")
        val instance: FileSortHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
            // the DAO is bound once, when the singleton is first created
            fileSortDao = DaoDbHelper.getInstance().session.fileSortModeDao
            FileSortHelper()
        }
        @JvmStatic
        private lateinit var fileSortDao: FileSortModeDao
    }

    fun getFileSort(fid:String?):String{
        val sortMode = fileSortDao.queryBuilder().where(FileSortModeDao.Properties.Fid.eq(fid)).unique()
        sortMode?.let{
            return sortMode.sort
        }?:let {
            // There is no row for this fid, so the global "file_order" preference is used, or
            // "update_desc" if that preference is unset too.
            val defaultSort=SPStaticUtils.getString("file_order","update_desc")
            return defaultSort
        }
    }

    /**
     * Upsert keyed on fid: an existing row has its sort replaced, and otherwise a new row is
     * inserted.
     */
    fun saveFileSort(fid:String?,sort:String?){
        val sortMode = fileSortDao.queryBuilder().where(FileSortModeDao.Properties.Fid.eq(fid)).unique()
        sortMode?.let {
            it.sort = sort
            fileSortDao.update(it)
        }?:let {
            val fileMode = FileSortMode()
            fileMode.fid = fid
            fileMode.sort  = sort
            fileSortDao.insert(fileMode)
        }
    }
}
