/*
 * Declares main-screen presenter requests: push token registration, TV login by code and request
 * id handling; the view adds nothing.
 */
package com.soltetec.diskpanda.view.activity

import com.soltetec.diskpanda.base.mvp.BaseContract

interface MainContract {
    interface View:BaseContract.BaseView{

    }
    interface Presenter:BaseContract.BasePresenter<View>{
        fun registerFireBaseToken(token:String?)
        fun doTvLogin(code:String?)
        fun dealRequestId(requestId:String)
    }
}
