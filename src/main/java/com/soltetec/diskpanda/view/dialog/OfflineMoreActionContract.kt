/*
 * Pairs a presenter that removes or deletes offline files with a view whose removeSuccess callback
 * marks a finished removal.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.download.OfflineFile

interface OfflineMoreActionContract {
    interface Presenter : BaseContract.BasePresenter<View> {
        fun removeFromDevice(path: String, fileName: String)

        fun deleteFiles(downloadFiles: List<OfflineFile>)
    }

    interface View : BaseContract.BaseView {
        fun removeSuccess()
    }
}
