/*
 * MVP pair for sharing: the presenter shares file ids with an expiry or emails a file, and the
 * view receives a URL.
 */
package com.soltetec.diskpanda.view.dialog.share

import com.soltetec.diskpanda.base.mvp.BaseContract

interface ShareFileContract {
    interface View : BaseContract.BaseView {
        fun shareComplete(url: String)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun share(fids: ArrayList<String>, expire: Int)

        fun sendTo(email: String?, fid: String?, from_uid: String?, fileName: String?)
    }
}
