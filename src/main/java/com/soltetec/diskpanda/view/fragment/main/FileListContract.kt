/*
 * Declares the file list's presenter and view: the presenter deletes files by id with optional
 * share and source ids and checks uploads under a parent, and the view shows the results.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.base.mvp.BaseContract

interface FileListContract {
    interface Presenter : BaseContract.BasePresenter<View> {
        fun deleteFiles(
            fidList: ArrayList<String>,
            shareFid: String?,
            fromUid: String?
        )

        fun checkUploadFiles(parentId: String)
    }

    interface View : BaseContract.BaseView {
        fun fileDelete()
        fun showUploadingInfo(num: Int)
    }
}
