/*
 * Same callback holder as RetrofitCoroutineDSL, for a request whose success result is an ArrayList
 * of T, with its server-failure type taken from the http package's BaseResponse. It adds loadAPI,
 * which builds the Call from a parameter map, and onFailure, a message-only failure handler.
 */
package com.soltetec.diskpanda.utils

import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.http.BaseResponse
import com.soltetec.diskpanda.listener.LoadView

import java.util.ArrayList

import retrofit2.Call

class RetrofitCoroutineListDSL<T> {
    @JvmField
    var loadingView: LoadView? = null

    fun setLoadingView(loadingView: LoadView?) {
        this.loadingView = loadingView
    }
    internal var onSuccess: ((response: ArrayList<T>) -> Unit)? = null
    internal var onFail: ((Throwable: ApiException) -> Unit)? = null
    internal var onServiceFail: ((Response: BaseResponse<T>) -> Unit)? = null
    internal var onComplete: (() -> Unit)? = null
    internal var onStart: (() -> Unit)? = null

    @JvmField
    var api: Call<String>? = null

    fun setApi(api: Call<String>?) {
        this.api = api
    }

    /** Sets the request from the call's params (module and fields, as Api builds them). */
    fun loadAPI(block: () -> HashMap<String, Any?>) {
        // The block runs right away, not at request time, and its Call replaces any api set
        // before.
        api = block().callRequest()
    }

    fun onSuccess(block: (ArrayList<T>) -> Unit) {
        onSuccess = block
    }

    /** Like onFail, but hands over only the error's message. */
    fun onFailure(block: (String) -> Unit) {
        // Writes the same field as onFail, so whichever of the two is called last wins; a null
        // message becomes an empty string.
        onFail = { block(it.message ?: "") }
    }

    fun onFail(block: (ApiException) -> Unit) {
        onFail = block
    }

    fun onServerFail(block: (BaseResponse<T>) -> Unit) {
        onServiceFail = block
    }

    fun onStart(block: () -> Unit) {
        onStart = block
    }

    fun onComplete(block: () -> Unit) {
        onComplete = block
    }

    /**
     * onServiceFail, api and loadingView survive this call.
     */
    internal fun clean() {
        onSuccess = null
        onComplete = null
        onFail = null
        onStart = null
    }
}
