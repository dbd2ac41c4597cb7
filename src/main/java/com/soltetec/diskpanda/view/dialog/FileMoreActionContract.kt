/*
 * Pairs a presenter and a view for actions on a single file: favouriting, marking a video as
 * watched, renaming, deleting, removing a sub-file, deleting an offline entry, and resolving
 * download URLs. Most requests carry an optional shareFid and fromUid. Results come back through
 * View callbacks such as collectFileComplete, startDownload with a list of URLs, and
 * deleteOfflineComplete, which takes a list position just as deleteOffline does.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel

interface FileMoreActionContract {

    interface Presenter : BaseContract.BasePresenter<View> {
        fun collectFile(collect: Boolean, fid: String?, shareFid: String?, fromUid: String?)

        fun markWatch(fid: String, over: Int)

        fun renameFile(fid: String?, name: String, shareFid: String?, fromUid: String?, refresh: Boolean)

        fun deleteFile(model: FilePreviewModel, shareFid: String?, fromUid: String?)

        fun removeSubFile(fid: String?)

        fun deleteOffline(fid:String, path:String?,position: Int)

        fun downloadUrl(
            tid: String,
            shareFid: String?,
            fromUid: String?,
            isDir: Int,
            path: String?,
            fileName: String?,
            context: Context?
        )
    }

    interface View : BaseContract.BaseView {
        fun collectFileComplete(collect: Boolean)

        fun dismissView()

        fun markVideoComplete()

        fun startDownload(url: MutableList<DownloadUrl>)

        fun deleteOfflineComplete(position: Int)

        fun removeRecent()
    }
}
