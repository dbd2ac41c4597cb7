/*
 * Defines the contract between the open-share screen, which shows a loaded share, and its
 * presenter, which fetches it.
 */
package com.soltetec.diskpanda.view.activity.file

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.ShareFileResponse

interface OpenShareContract {
    interface View : BaseContract.BaseView{
        fun showFiles(model : ShareFileResponse)
    }
    interface Presenter : BaseContract.BasePresenter<View> {
        fun queryShareFile(shareKey: String?, pwd: String?)
    }
}
