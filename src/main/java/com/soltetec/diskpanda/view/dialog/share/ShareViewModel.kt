/*
 * Loads the share sheet's data through Rx chains. Each chain requests from Api, converts the reply
 * into a bean, switches threads with RxUtils.rxSchedulerHelper, and binds to a LifecycleOwner. It
 * then publishes to LiveData, or shows a toast on error. getShareLink uses the owner stored by
 * init, so init must come first; the other methods take their owner as an argument.
 * checkFileFormSub and removeShareFile also show and hide the loading view around their request.
 */
package com.soltetec.diskpanda.view.dialog.share

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.model.FileInfoResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ShareFileMemberResponse
import com.soltetec.diskpanda.model.SharedLink
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.toMsg
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

/**
 * Data of the share sheet (ShareDialogFragment): the folder's members, its share links, and the
 * check whether a file sits inside another shared folder.
 */
class ShareViewModel : BaseObservableViewModel() {
    /**
     * Set by init and read only by getShareLink; until init runs it stays null.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    /** The shared folder a checked file was found under. */
    val parentFileModel = MutableLiveData<FilePreviewModel>()

    /** The file again once checkFileFormSub has answered (after parentFileModel, if any). */
    val filePreviewModel = MutableLiveData<FilePreviewModel>()

    val shareFileMember = MutableLiveData<ShareFileMemberResponse>()

    val shareLinks = MutableLiveData<ArrayList<SharedLink>>()

    fun init(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

    /** The first page of links made for fid; share_list parsed into SharedLink rows. */
    fun getShareLink(fid: String?) {
        // Only page 1 is requested; later pages of links are never loaded.
        Api.getSharedLinks(fid, 1).request()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .map { map ->
                val list = map["share_list"]?.let {
                    // The raw share_list value is turned back into JSON and parsed again, so its
                    // generic map entries become typed SharedLink objects.
                    JSONObject.parseArray(JSONObject.toJSONString(it), SharedLink::class.java)
                }
                // A missing share_list becomes an empty list, so observers receive an empty list
                // rather than nothing.
                ArrayList<SharedLink>(list ?: arrayListOf())
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
            .subscribeTo(onError = {
                ToastUtils.showShort("Load links failed:${it.message}")
            }, onNext = {
                shareLinks.value = it
            })
    }

    /** The first ten members of the shared folder fid, as seen by uid. */
    fun getMembers(fid: String?, uid: String?, owner: LifecycleOwner) {
        // Page 1 with a page size of 10, so at most ten members are loaded.
        Api.getShareMembers(fid, 1, 10, uid).request()
            .compose(RxUtils.rxTranslate2Bean(ShareFileMemberResponse::class.java))
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(owner))
            .subscribeTo(onError = {
                ToastUtils.showShort("Load members failed:${it.message}")
            }, onNext = {
                shareFileMember.value = it
            })
    }

    /**
     * Asks whether fid lies inside a shared folder (from_dir_is_sub names that folder, "0" or blank
     * when none). When it does, the folder's info is loaded and posted to parentFileModel first;
     * then the file itself is posted to filePreviewModel.
     */
    fun checkFileFormSub(fid: String?, owner: LifecycleOwner, model: FilePreviewModel) {
        Api.checkFileSub(fid, "0").request()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .flatMap { map ->
                val sub = map["from_dir_is_sub"]?.toString()
                // A null, blank or "0" answer means there is no enclosing shared folder. The empty
                // FileInfoResponse still sends one item down the stream, so onNext runs, leaves
                // parentFileModel untouched and posts the file.
                if (sub.isNullOrBlank() || sub == "0") {
                    Observable.just(FileInfoResponse())
                } else {
                    // Otherwise a second request loads the enclosing folder. If either request
                    // fails, onError runs and neither LiveData is set.
                    Api.getFileInfo(sub).request()
                        .compose(RxUtils.rxTranslate2Bean(FileInfoResponse::class.java))
                }
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(owner))
            .subscribeTo(onSubscribe = {
                showLoadingView()
            }, onError = {
                hideLoadingView()
                ToastUtils.showShort("Load failed:${it.message}")
            }, onNext = {
                hideLoadingView()
                it.file?.let { parent -> parentFileModel.value = parent }
                filePreviewModel.value = model
            })
    }

    /**
     * Removes the shared folder fid from the current user's drive (the user leaves the share);
     * the other members keep it. The file lists refresh on success.
     */
    fun removeShareFile(fid: String?, owner: LifecycleOwner) {
        // The user removed is the signed-in user's original uid, so only that user leaves the
        // share. On success a RefreshFileListEvent is posted on the default EventBus so subscribed
        // file lists reload.
        Api.removeShareMember(fid, UserDataHelper.getInstance().getOriUid(), 0).request()
            .toMsg()
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(owner))
            .subscribeTo(onSubscribe = {
                showLoadingView()
            }, onError = {
                hideLoadingView()
                ToastUtils.showShort("Remove failed:${it.message}")
            }, onNext = {
                hideLoadingView()
                ToastUtils.showShort("Removed")
                EventBus.getDefault().post(RefreshFileListEvent())
            })
    }
}
