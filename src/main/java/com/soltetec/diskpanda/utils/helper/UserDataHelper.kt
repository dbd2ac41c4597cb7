/*
 * Holds the signed-in user's profile in a process-wide field, read once from shared preferences as
 * JSON on the first getInstance call and then served to login, VIP and uid queries. updateUserInfo
 * is the main write path. It carries the main-account flag and the login token over from the
 * previous profile, posts the model to UserInfoLiveData, writes the JSON to the per-account table
 * and to preferences, and only then replaces the field. updateAvatar and updateNickname change the
 * held model in place, rewrite only the preferences copy, and assign the LiveData value directly.
 */
package com.soltetec.diskpanda.utils.helper

import com.alibaba.fastjson.JSONObject
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.BbsInfo
import com.soltetec.diskpanda.model.UserInfoModel
import com.soltetec.diskpanda.model.UserInfoResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.LogUtils

class UserDataHelper private constructor() {
    companion object {
        private val USER_DATA = "user_data"

        private var ourInstance: UserDataHelper? = null
        private var userInfo: UserInfoModel? = null

        @JvmStatic
        fun getInstance(): UserDataHelper {
            // Preferences are read only when the instance is first created; later calls return the
            // same instance without reloading userInfo.
            if (ourInstance == null) {
                val user_data = SPStaticUtils.getString(USER_DATA, "")
                // A missing key yields the default, which fails this length check, so userInfo
                // stays null and isLogin reports false.
                if (user_data.length > 0) {
                    userInfo = JSONObject.parseObject(user_data, UserInfoModel::class.java)
                    // Example: a stored avatar "a.png?version=2" with avatarVersion 3 becomes
                    // "a.png?version=3".
                    userInfo?.apply {
                        // A version query is added to the avatar so a changed avatar gets a new
                        // URL. The stored JSON may already hold the suffixed avatar, so any old
                        // suffix is dropped before the current one is added.
                        this?.avatar = "${this?.avatar?.substringBefore("?version=")}?version=${this?.avatarVersion}"
                    }
                }
                ourInstance = UserDataHelper()
            }
            return ourInstance!!
        }
    }

    fun getBBsInfo(): BbsInfo? {
        // Parses the same fixed literal on every call and does not depend on the stored user.
        val bbsJson =
            "{\"add_time\":1598512420,\"auth\":\"AUTH_PLACEHOLDER\",\"authkey\":\"AUTHKEY_PLACEHOLDER\",\"author\":\"sample_user\",\"avatar\":\"https://face.forum.example/avatar.php?uid=11&size=middle\",\"bbs_uid\":\"11\",\"formhash\":\"FORMHASH_PLACEHOLDER\",\"id\":\"14451\",\"uid\":\"14710508\"}"
        return JSONObject.parseObject(
            bbsJson,
            BbsInfo::class.java
        )
    }

    fun getUserInfo(): UserInfoModel? {
        return userInfo
    }

    fun getUid(): String {
        // Returns an empty string when there is no user or its uid is null.
        return if (null != userInfo && userInfo?.uid != null) userInfo!!.uid else ""
    }

    fun getOriUid(): String {
        return if (null != userInfo && userInfo?.uid_org != null) userInfo!!.uid_org else ""
    }

    fun isLogin(): Boolean {
        return userInfo != null
    }

    fun isVip(): Boolean {
        // Only an is_vip of exactly 1 counts; any other value, or no user, gives false.
        return userInfo != null && userInfo?.is_vip == 1

    }

    //更新用户信息
    fun updateUserInfo(userInfoModel: UserInfoModel?) {
        userInfoModel?.let {

            // The flag is carried over only when the old profile was main and both share uid_org.
            // Example: old "A"/main and new "A" gives true, while new "B" keeps the parsed value.
            val mainAccount = if (userInfo != null) userInfo?.mainAccount == true else false
            if (mainAccount && userInfo?.uid_org == userInfoModel.uid_org) {
                userInfoModel.mainAccount = true
            }

            // Only a null token is replaced; a blank token from the new model is kept as is.
            if (userInfoModel.login_token == null && userInfo?.login_token.isNullOrBlank().not()) {
                userInfoModel.login_token = userInfo?.login_token
            }

            UserInfoLiveData.get().postValue(it)
            val userJson = JSONObject.toJSONString(it)
            //同步到本地数据库
            UserInfoJsonHelper.instance.updateUserJson(userJson, it.uid_org)
            SPStaticUtils.put(USER_DATA, userJson)
            userInfo = userInfoModel
        }
    }

    fun updateAvatar(avatar: String?) {
        if (userInfo != null) {
            userInfo?.apply {
                // The version is bumped before the avatar is rebuilt, so the new URL differs from
                // the old one.
                this.avatarVersion = this.avatarVersion.plus(1)
            }

            userInfo?.apply {
                // The argument is suffixed without stripping. Example: "b.png" at version 4 gives
                // "b.png?version=4".
                this?.avatar = "$avatar?version=${userInfo?.avatarVersion}"
            }
            // Only preferences are rewritten; the per-account table row keeps the older JSON.
            val JSONObject = JSONObject.toJSONString(userInfo)
            SPStaticUtils.put(USER_DATA, JSONObject)
            UserInfoLiveData.get().value = userInfo!!


        }

    }

    fun updateNickname(nickname: String?) {
        if (userInfo != null) {
            // Both username and nickname receive the same value.
            userInfo?.apply {
                this?.username = nickname
            }

            userInfo?.apply {
                this?.nickname = nickname
            }
            val JSONObject = JSONObject.toJSONString(userInfo)
            SPStaticUtils.put(USER_DATA, JSONObject)
            UserInfoLiveData.get().value = userInfo!!


        }

    }

    fun getUserInfoData() {
        // An error is only logged; on success, a null info is ignored by updateUserInfo.
        Api.userInfo().request().compose(RxUtils.rxTranslate2Bean(UserInfoResponse::class.java))
            .subscribeTo({
                logD(message = it.message)
            }, success = {
                updateUserInfo(it.info)
            })
    }

    fun loadUserInfo() {
        // Same request as getUserInfoData, but it also composes RxUtils.rxSchedulerHelper() before
        // subscribing.
        Api.userInfo().request().compose(RxUtils.rxTranslate2Bean(UserInfoResponse::class.java))
            .compose(RxUtils.rxSchedulerHelper()).subscribeTo({
                LogUtils.logD(message = it.message)
            }, success = {
                updateUserInfo(it.info)
            })
    }

    //删除用户信息
    fun deleteUserInfo() {
        // Rows in the per-account table are left in place; only preferences and the field are
        // cleared.
        SPStaticUtils.remove(USER_DATA)
        userInfo = null
        UserInfoLiveData.get().postValue(userInfo)

    }
}
