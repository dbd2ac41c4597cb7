/*
 * Shares one MutableLiveData of UserInfoModel across the app, so setting it updates every observer
 * of get() and replays to later ones.
 */
package com.soltetec.diskpanda.livedata

import androidx.lifecycle.MutableLiveData
import com.soltetec.diskpanda.model.UserInfoModel

/**
 * app 通用的观察用户信息的共享数据
 */
class UserInfoLiveData : MutableLiveData<UserInfoModel>() {

    companion object {
        private var sInstance: UserInfoLiveData? = null
        fun get(): UserInfoLiveData {
            if (sInstance == null) {
                // Created only on the first call; sInstance is never reset in this class.
                sInstance = UserInfoLiveData()
            }
            return sInstance!!
        }
    }

}
