/*
 * Loads a share's contents for the open-share screen and returns them through the view. The
 * request is shaped into a ShareFileResponse and tied to the screen's lifecycle owner. The loading
 * indicator is shown on subscribe and hidden on success or error.
 */
package com.soltetec.diskpanda.view.activity.file

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.model.ShareFileResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform

class OpenSharePresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<OpenShareContract.View>(lifecycleOwner),
    OpenShareContract.Presenter {
    override fun queryShareFile(shareKey: String?, pwd: String?) {
        // rxTranslate2Bean converts the raw response to ShareFileResponse, and transform binds the
        // stream to mLifecycleOwner. Errors show a toast with the message; server errors go to an
        // empty callback.
        Api.queryShareFile(shareKey, pwd ?: "").request().compose(RxUtils.rxTranslate2Bean(ShareFileResponse::class.java))
            .transform(mLifecycleOwner)
            .subscribeTo(onError = {
                view.hideLoading()
                ToastUtils.showShort("Load failed:${it.message}")
            }, onSubscribe = {
                view.showLoading()
            }, onServerError = {
            }) {
                view.hideLoading()
                view.showFiles(it)
            }
    }

}
