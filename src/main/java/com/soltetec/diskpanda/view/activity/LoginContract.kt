/*
 * Pairs the login screen with its presenter: the view calls doLogin with the sign-in type and
 * account fields, and the presenter answers through loginSuccess with a LoginResponse.
 */
package com.soltetec.diskpanda.view.activity

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.LoginResponse

interface LoginContract {
    interface View : BaseContract.BaseView{
        fun loginSuccess(info: LoginResponse)
    }

    interface Presenter : BaseContract.BasePresenter<View>{
        fun doLogin(type: String?, idToken: String?, openid: String?, email: String?, username: String?, avatar: String?, countryCode: String?)
    }
}
