/*
 * Keeps one stored JSON row per account uid in a greenDAO table, with a flag marking the main
 * account. Because the constructor is private, the only way to get a helper is the lazy instance,
 * whose initializer assigns the lateinit DAO first. addUserJson either updates a row or inserts
 * one, and the first account ever inserted becomes main. getUsers and getMainAccount parse the
 * rows back into models and copy the row flag onto each model.
 */
package com.soltetec.diskpanda.utils.helper

import com.alibaba.fastjson.JSONObject
import com.soltetec.diskpanda.greenDao.UserInfoJsonDao
import com.soltetec.diskpanda.model.UserInfoJson
import com.soltetec.diskpanda.model.UserInfoModel

class UserInfoJsonHelper private constructor() {
    /**
     * 添加一个用户信息对象
     * @param json
     * @param uid
     */
    fun addUserJson(json: String, uid:String?) {
        // If several rows share the uid, only the first is updated.
        val result: List<UserInfoJson> =
            userInfoJsonDao.queryBuilder().where(UserInfoJsonDao.Properties.Uid.eq(uid)).list()
        //如果有信息就更新第一条，没有就新增
        if (result.isNotEmpty()) {
            result.first().infoJson = json
            userInfoJsonDao.update(result.first())
        } else {
            // The new row is main only when the table is empty. Example: the first account added
            // gets true, and a second gets false.
            val users = getUsers()
            userInfoJsonDao.insert(
                UserInfoJson(
                    json,
                    users.isEmpty(),
                    uid
                )
            )
        }
    }

    fun getMainAccount(): UserInfoModel? {
        var result: UserInfoModel? = null
        val list: List<UserInfoJson> =
            userInfoJsonDao.queryBuilder().where(UserInfoJsonDao.Properties.MainAccount.eq(true))
                .list()
        // With several flagged rows, the first is returned; with none, the result is null.
        if (list.isNotEmpty()) {
            val userInfoJson = list[0]
            result =
                JSONObject.parseObject(userInfoJson.infoJson, UserInfoModel::class.java).apply {
                    // The row's flag overrides any mainAccount value parsed from the JSON.
                    this.mainAccount = userInfoJson.mainAccount
                }
        }
        return result
    }

    /**
     * 更新用户的信息json
     * @param json
     * @param uid
     */
    fun updateUserJson(json: String,uid:String?) {
        val result: List<UserInfoJson> =
            userInfoJsonDao.queryBuilder().where(UserInfoJsonDao.Properties.Uid.eq(uid)).list()
        // With no matching row, nothing is written.
        if (result.isNotEmpty()) {
            result.first().apply {
                infoJson = json
            }
            userInfoJsonDao.update(result.first())
        }
    }

    /**
     * 根据id删除用户
     * @param uid
     */
    fun deleteUserJson(uid:String?) {
        val result: List<UserInfoJson> =
            userInfoJsonDao.queryBuilder().where(UserInfoJsonDao.Properties.Uid.eq(uid)).list()
        // Only the first match is deleted, and no other row is flagged main afterwards.
        if (result.isNotEmpty()) {
            userInfoJsonDao.delete(result.first())
        }
    }

    /**
     * 删除所有历史用户
     */
    fun deleteAll() {
        userInfoJsonDao.deleteAll()
    }

    /**
     * 获取全部用户
     * @return
     */
    fun getUsers(): ArrayList<UserInfoModel> {
        val result = ArrayList<UserInfoModel>()
        userInfoJsonDao.loadAll()?.forEach {
            val userInfoModel = JSONObject.parseObject(it.infoJson,UserInfoModel::class.java).apply {
                this.mainAccount = it.isMainAccount
            }
            result.add(userInfoModel)
        }
        return result
    }

    val users: ArrayList<UserInfoModel>
        /**
         * Recomputed on every access, and exposed to Java callers under the name "users".
         */
        @JvmName("users") get() = getUsers()

    companion object {
        internal lateinit var userInfoJsonDao: UserInfoJsonDao


        @JvmStatic


        fun getInstance() = instance



        @get:JvmName("instance")


        val instance: UserInfoJsonHelper by
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                // Runs once under a lock, so the DAO is set before any helper exists.
                userInfoJsonDao = DaoDbHelper.getInstance().session.userInfoJsonDao
                UserInfoJsonHelper()
            }
    }

}
