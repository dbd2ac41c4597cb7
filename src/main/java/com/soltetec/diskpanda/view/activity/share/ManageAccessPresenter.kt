/*
 * Handles the share-management screen's requests: each method starts one API call, binds it to the
 * lifecycle owner through transform or transformMsg, and subscribes with three callbacks. onStart
 * shows a loading indicator, and both onEach and onError hide it again, so the indicator is always
 * paired. getMembers uses showLoading/hideLoading. The other three methods use
 * showLoadingView/hideLoadingView and report their outcome through toasts or view callbacks.
 */
package com.soltetec.diskpanda.view.activity.share

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.model.ShareFileMemberResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils

class ManageAccessPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<ManageAccessContract.View>(lifecycleOwner), ManageAccessContract.Presenter {
    override fun getMembers(fid: String?, shareUid: String?) {
        // The raw response is converted into ShareFileMemberResponse before it reaches showMember.
        // On error the loading state is cleared, but no message is shown.
        Api.getShareMembers(fid, 1, 3, shareUid).request()
            .compose(RxUtils.rxTranslate2Bean(ShareFileMemberResponse::class.java))
            .transform(mLifecycleOwner)
            .subscribeTo(
                onEach = {
                    getView().hideLoading()
                    getView().showMember(it)
                }, onError = {
                    getView().hideLoading()
                }, onStart = {
                    getView().showLoading()
                }
            )
    }

    override fun deleteFile(fid: String?, fileName: String?, shareFid: String?, fromUid: String?) {
        // A null fid becomes an empty string in a one-element list. fileName only feeds the toast,
        // so a null name reads "Removed null".
        Api.deleteFile(arrayListOf(fid ?: ""), shareFid, fromUid).request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                onEach = {
                    getView().hideLoadingView()
                    ToastUtils.showShort("Removed $fileName")
                }, onError = {
                    getView().hideLoadingView()
                    ToastUtils.showShort("Removed failed:${it.message}")
                }, onStart = {
                    getView().showLoadingView()
                }
            )
    }

    /**
     * saveSettingComplete receives the permission value that was sent, not a value read from the
     * response. On failure the view only gets a toast.
     */
    override fun setSharePermission(fid: String?, permission: Int) {
        Api.setShareFilePermission(fid, permission).request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                onEach = {
                    getView().hideLoadingView()
                    getView().saveSettingComplete(permission)
                }, onError = {
                    getView().hideLoadingView()
                    ToastUtils.showShort("Update failed:${it.message}")
                }, onStart = {
                    getView().showLoadingView()
                }
            )
    }

    /**
     * removeSubFileComplete runs only on success, after the toast.
     */
    override fun removeSubFile(fid: String?) {
        Api.removeSubFile(fid).request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                onEach = {
                    getView().hideLoadingView()
                    ToastUtils.showShort("Removed successfully")
                    getView().removeSubFileComplete()
                }, onError = {
                    getView().hideLoadingView()
                    ToastUtils.showShort("Removed failed:${it.message}")
                }, onStart = {
                    getView().showLoadingView()
                }
            )

    }
}
