/*
 * Lays out the presenter and view roles for the upload list: the presenter loads and inspects
 * upload records, and the view shows the results.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.upload.UploadFile

interface UploadingContract {

    interface Presenter : BaseContract.BasePresenter<View> {

        fun loadAllUploadingFile()
        fun checkDownloadCount()
    }

    interface View : BaseContract.BaseView {
        fun hideSwipe()
        fun showSwipe()
        fun showUploadingFile(list: List<UploadFile>)
        /**
         * Receives true when at least one stored upload record is not in status 5.
         */
        fun showPauseAll(result: Boolean)
    }
}
