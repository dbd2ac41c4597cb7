/*
 * Holds the callbacks and settings for one request whose single result is typed T: a loading view,
 * the Call to run, and handlers for start, success, failure, server failure and completion. The
 * DSL functions only store blocks; the internal fields are read from inside the module.
 */
package com.soltetec.diskpanda.utils

import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.listener.LoadView
import com.soltetec.diskpanda.model.BaseResponse

import retrofit2.Call

class RetrofitCoroutineDSL<T> {
    @JvmField
    var loadingView: LoadView? = null

    fun setLoadingView(loadingView: LoadView?) {
        this.loadingView = loadingView
    }

    internal var onSuccess: ((response: T) -> Unit)? = null
    internal var onFail: ((Throwable: ApiException) -> Unit)? = null
    internal var onServiceFail: ((Response: BaseResponse<T>) -> Unit)? = null
    internal var onComplete: (() -> Unit)? = null
    internal var onStart: (() -> Unit)? = null

    @JvmField
    var api: Call<String>? = null

    fun setApi(api: Call<String>?) {
        this.api = api
    }

    fun onSuccess(block: (T) -> Unit) {
        this.onSuccess = block
    }

    fun onFail(block: (ApiException) -> Unit) {
        this.onFail = block
    }

    fun onServerFail(block: (BaseResponse<T>) -> Unit) {
        this.onServiceFail = block
    }

    fun onStart(block: () -> Unit) {
        this.onStart = block
    }

    fun onComplete(block: () -> Unit) {
        this.onComplete = block
    }

    /**
     * Nulls four callbacks; onServiceFail, api and loadingView keep their values.
     */
    internal fun clean() {
        this.onSuccess = null
        this.onComplete = null
        this.onFail = null
        this.onStart = null
    }
}
