/*
 * Turns the view's move, copy, create-folder and save-from-share actions into Api calls and
 * reports the results to the CopyFileContract view. Every action uses the same chain: build the
 * Api call, apply request(), give transformMsg the lifecycle owner, then subscribeTo with a
 * failure handler first, a showLoading callback and an onNext callback. Failure hides the loading
 * indicator and toasts the error message; success hides it and calls a view method for that
 * action.
 */
package com.soltetec.diskpanda.view.activity

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.tool.ToastUtils

class CopyFilePresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<CopyFileContract.View>(lifecycleOwner),
    CopyFileContract.Presenter {
    /**
     * On success this calls moveComplete; the copy actions call the same view method.
     */
    override fun moveFiles(fids: ArrayList<String>, toFid: String) {
        Api.moveFile(fids, toFid)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo({
                         view.hideLoadingView()
                         ToastUtils.showShort("Move failed:${it.message}")
                     },
                showLoading = {
                    view.showLoadingView()
                },
                onNext = {
                    view.hideLoadingView()
                    view.moveComplete()
                })
    }

    override fun createFolder(name: String,parentId:String) {
        // createDir takes the parent id first and the name second, the reverse of this method's
        // parameters. This action uses showLoading and hideLoading rather than the showLoadingView
        // pair the other actions use.
        Api.createDir(parentId, name)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                {
                    view.hideLoading()
                    ToastUtils.showShort("Create failed:${it.message}")
                },
                showLoading = { view.showLoading() },
                onNext = {
                    view.hideLoading()
                    view.createDirSuccess()
                    ToastUtils.showShort("Create successfully")
                }
            )
    }

    override fun copyFiles(fids: ArrayList<String>, toFid: String,shareFid:String?,fromUid:String?){
        // A shareFid of "0", null, empty or whitespace-only selects a plain copy: shareFid "0"
        // goes to copyFile, while "17" goes to copyFileToShare.
        if (shareFid == "0" || shareFid.isNullOrBlank()){
            Api.copyFile(fids, toFid)
                .request()
                .transformMsg(mLifecycleOwner)
                .subscribeTo({
                             view.hideLoadingView()
                             ToastUtils.showShort("Copy failed:${it.message}")
                         },
                    showLoading = {
                        view.showLoadingView()
                    },
                    onNext = {
                        view.hideLoadingView()
                        view.moveComplete()
                    })
        } else{
            // fromUid is forwarded unchanged, even if null.
            Api.copyFileToShare(fids, toFid,shareFid,fromUid)
                .request()
                .transformMsg(mLifecycleOwner)
                .subscribeTo({
                                 view.hideLoadingView()
                                 ToastUtils.showShort("Copy failed:${it.message}")
                             },
                    showLoading = {
                        view.showLoadingView()
                    },
                    onNext = {
                        view.hideLoadingView()
                        view.moveComplete()
                    })
        }

    }

    override fun saveFiles(
        fids: ArrayList<String>,
        shareKey: String,
        psw: String,
        parentId: String
    ) {
        // The share key and password are sent with the ids, and parentId is passed on as the
        // target.
        Api.saveShareFiles(fids, shareKey, psw,parentId)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo({
                             view.hideLoadingView()
                             ToastUtils.showShort("Save failed:${it.message}")
                         },
                showLoading = {
                    view.showLoadingView()
                },
                onNext = {
                    view.hideLoadingView()
                    view.saveSuccess()
                })
    }

}
