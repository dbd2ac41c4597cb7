/*
 * Defines the downloading list's view and presenter: the presenter loads download records and
 * works out the pause-all state, while the view shows them and reports whether a file id is
 * running.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.download.DownloadFile

interface DownloadingContract {
    interface View : BaseContract.BaseView {
        fun showDownloadingFile(list: List<DownloadFile>)
        fun showPauseAll(pauseAll: Boolean)
        fun hideSwipe()
        fun showSwipe()
        fun isDownloading(fid: String): Boolean
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun loadAllDownloadFile()
        fun checkDownloadCount()
    }
}
