/*
 * Sends the two share requests for files and drives the view's loading state around them. Each
 * method builds a request from Api, binds it to the owner's lifecycle and subscribes. Subscribing
 * shows the loading view, and both the error and success callbacks hide it again. Failures are
 * reported with a toast that includes the error message.
 */
package com.soltetec.diskpanda.view.dialog.share

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils

import java.util.ArrayList
import java.util.HashMap

class ShareFilePresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<ShareFileContract.View>(lifecycleOwner),
    ShareFileContract.Presenter {

    /**
     * Creates a link for the given file ids with the given expire value and a fixed 1 flag, and
     * parses the response into a map. If the map has no "link" entry, shareComplete receives an
     * empty string rather than null.
     */
    override fun share(fids: ArrayList<String>, expire: Int) {
        val observable = request(Api.shareLink(fids, 1, expire))
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
        observable.transform(mLifecycleOwner)
            .subscribeTo(
                onError = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Share failed:${it.message}")
                },
                onSubscribe = {
                    view.showLoadingView()
                },
                onNext = {
                    view.hideLoadingView()
                    view.shareComplete((it["link"] ?: "").toString())
                }
            )
    }

    /**
     * Shares one file with one user by email, passing an empty list as the last argument. A null
     * email is sent as a single empty string entry. fileName is only used in the success toast.
     */
    override fun sendTo(email: String?, fid: String?, fromUid: String?, fileName: String?) {
        request(Api.shareFileToUser(1, fid, fromUid, arrayListOf(email ?: ""), arrayListOf()))
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                onError = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Share failed:${it.message}")
                },
                onSubscribe = {
                    view.showLoadingView()
                },
                onNext = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Shared $fileName")
                }
            )
    }
}
