/*
 * Opens the app's greenDAO database with an upgrade that does not delete data.
 */
package com.soltetec.diskpanda.utils

import android.content.Context
import com.soltetec.diskpanda.greenDao.DaoMaster
import org.greenrobot.greendao.database.Database

/**
 * Opens the app's database. Unlike greenDAO's DevOpenHelper, an upgrade keeps the stored rows:
 * it only creates the tables that are missing.
 */
class MyDaoMaster(context: Context, name: String) : DaoMaster.OpenHelper(context, name) {

    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
        // Tables that already exist are left as they are, so columns added to an entity do not
        // reach them; the version numbers are not used.
        DaoMaster.createAllTables(db, true)
    }
}
