/*
 * Sends three requests bound to the lifecycle owner: binding the device's push token, confirming a
 * TV login with a code, and posting a request id to request_status. Only the TV login drives the
 * view. It shows the loading view on subscribe, hides it on either outcome and shows a toast.
 */
package com.soltetec.diskpanda.view.activity

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.DeviceUtils
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.tool.ToastUtils

class MainPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<MainContract.View>(lifecycleOwner), MainContract.Presenter {
    override fun registerFireBaseToken(token: String?) {
        // The token is sent as given, null included, together with the device brand, model and OS
        // version.
        Api.bindDevice(token,DeviceUtils.getDeviceBrand(), DeviceUtils.getSystemModel(), DeviceUtils.getSystemVersion())
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo({
                // Both failure and success are only logged with an empty message, so the user sees
                // nothing either way.
                logD("")
            }, onNext = {
                logD("")
            })
    }

    override fun doTvLogin(code: String?) {
        Api.doTvLogin(code)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo({
                view.hideLoadingView()
                ToastUtils.showShort("Login failed:${it.message}")
            }, onSubscribe = {
                view.showLoadingView()
            }) {
                view.hideLoadingView()
                ToastUtils.showShort("Login successfully")
            }
    }

    override fun dealRequestId(requestId: String) {
        // Only onNext is supplied, so the result is merely logged and neither loading nor results
        // reach the view.
        HttpRequest.post("request_status")
            .param("request_id",requestId)
            .asRequest()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(onNext = {
                logD("dasda")
            })


    }

}
