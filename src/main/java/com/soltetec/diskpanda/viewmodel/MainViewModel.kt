/*
 * Sends one-off API calls through the requestApi builder on viewModelScope, so they are cancelled
 * when the ViewModel is cleared. Each block sets api and then the callbacks. Unlike the other view
 * models here, it needs no init or lifecycle owner.
 */
package com.soltetec.diskpanda.viewmodel

import androidx.lifecycle.viewModelScope
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.DeviceUtils
import com.soltetec.diskpanda.utils.callRequest
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.tool.ToastUtils

class MainViewModel : BaseObservableViewModel() {

    fun registerFireBaseToken(token: String?) {
        viewModelScope.requestApi {
            // Sends the token with the device brand, model and system version read from
            // DeviceUtils.
            api = Api.bindDevice(
                token,
                DeviceUtils.getDeviceBrand(),
                DeviceUtils.getSystemModel(),
                DeviceUtils.getSystemVersion()
            ).callRequest()

            onSuccess {
                logD("")
            }
        }
    }

    fun doTvLogin(code: String?) {
        viewModelScope.requestApi {
            api = Api.doTvLogin(code).callRequest()

            // The loading view shown here is hidden in both onSuccess and onFail, so it does not
            // stay on screen after either outcome.
            onStart {
                showLoadingView()
            }

            onSuccess {
                hideLoadingView()
                ToastUtils.showShort("Login successfully")
            }

            onFail {
                hideLoadingView()
                // The failure toast shows the error's message.
                ToastUtils.showShort("Login failed:${it.message}")
            }
        }
    }

    fun dealRequestId(requestId: String) {
        viewModelScope.requestApi {
            // Builds the request from HttpRequest with a request_id parameter and ends with
            // request() instead of callRequest().
            api = HttpRequest.post("request_status")
                .param("request_id", requestId)
                .request()

            onSuccess {
                logD("dasda")
            }
        }
    }
}
