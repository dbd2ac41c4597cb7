/*
 * Holds one app-wide DaoSession over a writable database opened through MyDaoMaster. init must run
 * before getDaoSession is called.
 */
package com.soltetec.diskpanda.utils

import android.content.Context
import com.soltetec.diskpanda.greenDao.DaoMaster
import com.soltetec.diskpanda.greenDao.DaoSession

object GreenDaoHelper {
    private lateinit var daoSession: DaoSession

    fun init(context: Context) {
        val devOpenHelper = MyDaoMaster(context, "FebBox.db")
        val db = devOpenHelper.writableDatabase
        val daoMaster = DaoMaster(db)
        daoSession = daoMaster.newSession()
    }

    fun getDaoSession(): DaoSession {
        // Throws UninitializedPropertyAccessException if init has not run. Calling init again
        // replaces the session.
        return daoSession
    }

}
