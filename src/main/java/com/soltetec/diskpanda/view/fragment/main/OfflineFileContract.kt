/*
 * Defines the presenter and view contract for listing, deleting and removing offline files.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.download.OfflineFile

interface OfflineFileContract {
    interface Presenter : BaseContract.BasePresenter<View> {
        fun getOfflineFiles()
        fun deleteFiles(downloadFiles: MutableList<OfflineFile>)
        fun removeFromDevice(downloadFiles: MutableList<OfflineFile>)

    }

    /**
     * The presenter calls these to push offline files, toggle the swipe indicator and report
     * deletions.
     */
    interface View : BaseContract.BaseView {
        fun showOfflineFiles(list: List<OfflineFile>)
        fun showSwipe()
        fun hideSwipe()
        fun showDeleteFiles(offlineFiles: MutableList<OfflineFile>, deleteFiles: MutableList<OfflineFile>)
        fun deleteSuccess()
    }
}
