/*
 * Declares the contract between the copy/move screen and its presenter: the presenter handles
 * move, copy, save-from-share and folder creation requests, and the View exposes three success
 * callbacks.
 */
package com.soltetec.diskpanda.view.activity

import com.soltetec.diskpanda.base.mvp.BaseContract

interface CopyFileContract {
    interface View: BaseContract.BaseView {
        fun moveComplete()
        fun createDirSuccess()
        fun saveSuccess()
    }

    interface Presenter: BaseContract.BasePresenter<View> {
        fun moveFiles(fids: ArrayList<String>, toFid: String)
        fun copyFiles(fids: ArrayList<String>, toFid: String, shareFid: String?, fromUid: String?)
        fun createFolder(name: String, parentId: String)
        fun saveFiles(
            fids: ArrayList<String>,
            shareKey: String,
            psw: String,
            parentId: String
        )
    }
}
