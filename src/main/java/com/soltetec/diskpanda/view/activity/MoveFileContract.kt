/*
 * Declares the callbacks and requests for moving, copying and saving files between the user's own
 * folders and shared folders. Each request takes the selected file ids and a target folder id. The
 * share variants add a share folder id and the other side's uid as nullable strings. Results come
 * back through moveComplete, the two save callbacks carrying a FilePreviewModel, and
 * createDirSuccess.
 */
package com.soltetec.diskpanda.view.activity

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.FilePreviewModel

import java.util.ArrayList

interface MoveFileContract {
    interface View : BaseContract.BaseView {
        fun moveComplete()
        fun saveSuccess(filePreviewModel: FilePreviewModel)
        fun saveShareFileSuccess(filePreviewModel: FilePreviewModel)

        fun createDirSuccess()
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun moveFiles(fids: ArrayList<String>, toFid: String)

        fun copyFiles(fids: ArrayList<String>, toFid: String, shareFid: String?, fromUid: String?)

        fun moveFileToShare(fids: ArrayList<String>, toFid: String, shareFid: String?, toUid: String?)

        fun copyShareFileToShare(fids: ArrayList<String>, toFid: String, shareFid: String?, toUid: String?)

        fun copyShareFile(fids: ArrayList<String>, toFid: String, shareFid: String?, fromUid: String?)

        fun moveShareFileToSelf(fids: ArrayList<String>, toFid: String, shareFid: String?, fromUid: String?)

        /**
         * Unlike the other requests, this one takes a single source fid and a target next to the
         * id list.
         */
        fun checkFileSub(fid: String?, toFid: String?, fids: ArrayList<String>)

        /**
         * Needs a share key and password alongside the destination parent id.
         */
        fun saveFiles(fids: ArrayList<String>, shareKey: String, psw: String, parentId: String)

        fun createFolder(name: String, parentId: String, fid: String?, fromUid: String?)

        fun moveShareFileToShare(fids: ArrayList<String>, toFid: String, shareFid: String?, toUid: String?)
        fun moveShareFileToAnoShare(
            fids: ArrayList<String>,
            toFid: String?,
            fromShareFid: String?,
            fromUid: String?,
            toShareFid: String?,
            toUid: String?
        )

        fun copyInternalShareFileToShare(
            fids: ArrayList<String>,
            toFid: String?,
            fromShareFid: String?,
            fromUid: String?,
            toShareFid: String?,
            toUid: String?
        )
    }
}
