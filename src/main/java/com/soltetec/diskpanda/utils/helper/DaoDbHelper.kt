/*
 * Provides one shared greenDAO session holder per process; the lazy instance initialises
 * GreenDaoHelper once, under a lock, before any caller can reach session.
 */
package com.soltetec.diskpanda.utils.helper

import com.soltetec.diskpanda.greenDao.DaoSession
import com.soltetec.diskpanda.utils.GreenDaoHelper
import com.soltetec.diskpanda.utils.tool.Utils

/**
 * The one greenDAO session of the app (database "FebBox.db", opened by GreenDaoHelper on first
 * use), shared by the helpers of this package.
 */
class DaoDbHelper private constructor() {

    /**
     * Reachable only through getInstance, so GreenDaoHelper.init has always run before this getter
     * asks it for the session.
     */
    val session: DaoSession
        get() = GreenDaoHelper.getDaoSession()

    companion object {
        private val helper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GreenDaoHelper.init(Utils.getApp())
            DaoDbHelper()
        }

        @JvmStatic
        fun getInstance(): DaoDbHelper = helper
    }
}
