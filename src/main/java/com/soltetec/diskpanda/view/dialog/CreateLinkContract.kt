/*
 * Pairs the share-link view with its presenter: a share request ends in shareComplete with link,
 * password and message.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.base.mvp.BaseContract
import java.util.ArrayList

interface CreateLinkContract {

    interface View : BaseContract.BaseView {
        fun shareComplete(url: String?, psw: String?, msg: String)

    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun share(fids: ArrayList<String>, pwd: Int, expire: Int, readOnly: Int, type: Int, uid: String)
    }

}
