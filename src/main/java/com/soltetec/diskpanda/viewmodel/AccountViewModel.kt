/*
 * Loads the notice count and the current user's info from the Api. Each request is turned into a
 * model and bound to the stored LifecycleOwner. Results land in noticeCount or in shared user
 * state, so init must run before either load method.
 */
package com.soltetec.diskpanda.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.NoticeModel
import com.soltetec.diskpanda.model.UserInfoResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils

class AccountViewModel : BaseObservableViewModel() {
  val noticeCount = MutableLiveData<NoticeModel>()
  /**
   * This is unset until init runs; calling a load method first throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var lifecycleOwner: LifecycleOwner

  fun init(lifecycleOwner: LifecycleOwner) {
    this.lifecycleOwner = lifecycleOwner
  }

  fun loadNoticeCount() {
    Api.getNoticeCount("all").request()
      .compose(RxUtils.rxTranslate2Bean(NoticeModel::class.java))
      .transform(lifecycleOwner)
      .subscribeTo { noticeCount.value = it }
  }

  /**
   * A response with a null info changes nothing, and errors are only logged.
   */
  fun getUserInfo() {
    Api.userInfo().request()
      .compose(RxUtils.rxTranslate2Bean(UserInfoResponse::class.java))
      .transform(lifecycleOwner)
      .subscribeTo(errorFun = { logD(this, it.message) }) {
        it.info?.let { info ->
          UserDataHelper.getInstance().updateUserInfo(info)
          UserInfoLiveData.get().value = info
        }
      }
  }
}
