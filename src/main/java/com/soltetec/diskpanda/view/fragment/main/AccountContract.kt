/*
 * Pairs the account screen's view and presenter: the presenter fetches user info and the notice
 * count and uploads an avatar file, and the view receives each result.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.NoticeModel
import com.soltetec.diskpanda.model.UserInfoModel
import java.io.File

interface AccountContract {
    interface View : BaseContract.BaseView {
         fun showUserInfo(info: UserInfoModel)
         fun showNotice(model: NoticeModel)
         fun updateAvatar()
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getUserInfo()
        fun getNoticeCount()
        fun updateAvatar(file: File)
    }
}
