/*
 * Drives the account screen, where each method starts one Rx chain and reports results to the
 * attached view. User info and notice count are requested through Api, converted to model beans
 * and passed with the lifecycle owner through transform. Avatar update checks the file size,
 * compresses the picture with Luban and uploads it as a multipart request. On success it stores
 * the new URL, posts an UpdateUserAvatarEvent and refreshes the view.
 */
package com.soltetec.diskpanda.view.fragment.main

import androidx.lifecycle.LifecycleOwner
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.event.UpdateUserAvatarEvent
import com.soltetec.diskpanda.http.HttpMultiUploadRequest
import com.soltetec.diskpanda.model.NoticeModel
import com.soltetec.diskpanda.model.UserInfoResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban
import java.io.File

class AccountPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<AccountContract.View>(lifecycleOwner),AccountContract.Presenter {
    override fun getUserInfo() {
        // Errors are only logged, and a response whose info is null leaves the view untouched.
        Api.userInfo().request()
            .compose(RxUtils.rxTranslate2Bean(UserInfoResponse::class.java))
         .transform (mLifecycleOwner)
            .subscribeTo(
                onError ={
                    logD(it.message)
                },
                onNext ={
                    it.info?.apply {
                        view.showUserInfo(this)
                    }
                }
             )
    }

    override fun getNoticeCount() {
        // Every NoticeModel emitted is handed straight to the view.
        Api.getNoticeCount("all").request().compose(RxUtils.rxTranslate2Bean(NoticeModel::class.java))
         .transform (mLifecycleOwner)
            .subscribeTo(
                onNext ={
                    view.showNotice(it)
                }
             )
    }

    /**
     * On success the returned "avatar" value gets "?t=" plus the current milliseconds appended, so
     * each upload stores a distinct URL.
     */
    override fun updateAvatar(file: File) {
        // The limit is 20 * 1024 * 1024 = 20,971,520 bytes, so a file of exactly that size passes,
        // and one byte more is rejected before any work starts.
        if (file.length() > 20 * 1024 * 1024) {
            ToastUtils.showShort("The picture cannot exceed 20MB")
            return
        }
        // Luban writes the compressed copy into Constant.DIR_CACHE, and only the first result is
        // uploaded, under the part name "imgupload" with a PNG type whatever the source format.
        Observable.just(file)
            .flatMap { file ->
                val list: List<File> = Luban.with(MyApplication.getContext())
                    .load(file)
                    .setTargetDir(Constant.DIR_CACHE)
                    .get()
                if (list.isNotEmpty()) {
                    val multiUpload = HttpMultiUploadRequest()
                        .addModule("user_update_avatar")
                    multiUpload.addUploadFile(
                        "image/png",
                        list.first(),
                        "imgupload"
                    )
                    multiUpload.executeUploadObservable()
                } else {
                    // An empty compression result completes the stream with no upload and no
                    // onNext.
                    Observable.empty<String>()
                }
            }
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo(
                onError = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Update avatar failed:${it.message}")
                },
                onSubscribe = {
                    view.showLoadingView()
                },
                onNext = { map: Map<*, *> ->
                    UserDataHelper.getInstance().updateAvatar("${map["avatar"]}?t=${System.currentTimeMillis()}")
                    EventBus.getDefault().post(UpdateUserAvatarEvent())
                    view.updateAvatar()
                    view.hideLoadingView()
                }
             )
    }
}
