/*
 * Pairs a presenter and a view for actions on several selected files at once. The presenter
 * resolves download URLs for a list of files or deletes files by fid, and the view is given
 * startDownload with the resolved URLs, or dismissView.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel

interface FileSelectActionContract {

    interface Presenter : BaseContract.BasePresenter<View> {

        fun getDownloadUrls(filePreviewModels: ArrayList<FilePreviewModel>, shareFid: String?, fromUid: String?)

        fun deleteFiles(fidList: ArrayList<String>)
    }

    interface View : BaseContract.BaseView {
        fun markVideoComplete()

        fun startDownload(list:ArrayList<DownloadUrl>)

        fun dismissView()
    }
}
