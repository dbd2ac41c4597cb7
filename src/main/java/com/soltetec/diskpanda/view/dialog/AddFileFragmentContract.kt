/*
 * MVP contract for creating a folder: the presenter receives the name, parent id and optional ids,
 * and the view hears of success.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.base.mvp.BaseContract

interface AddFileFragmentContract {
    interface Presenter : BaseContract.BasePresenter<View> {
        fun createFolder(
            name: String,
            parentId: String,
            fid: String?,
            fromUid: String?
        )
    }
    interface View: BaseContract.BaseView {
        fun createDirSuccess()
    }
}
