/*
 * Callback holder for two requests whose results T1 and T2 reach one success block together. It
 * has no server-failure handler, and without @JvmField its loadingView and api get ordinary Kotlin
 * accessors.
 */
package com.soltetec.diskpanda.utils

import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.listener.LoadView

import retrofit2.Call

typealias Complete = () -> Unit

class RetrofitCoroutineZipDSL<T1, T2> {
    var loadingView: LoadView? = null

    internal var onSuccess: ((response1: T1, response2: T2) -> Unit)? = null
    internal var onFail: ((Throwable: ApiException) -> Unit)? = null
    internal var onStart: (() -> Unit)? = null
    internal var onComplete: Complete? = null

    var api: Call<String>? = null

    fun onSuccess(block: (T1, T2) -> Unit) {
        onSuccess = block
    }

    fun onFail(block: (ApiException) -> Unit) {
        onFail = block
    }

    fun onStart(block: () -> Unit) {
        onStart = block
    }

    fun onComplete(block: () -> Unit) {
        onComplete = block
    }

    /**
     * Clears all four callbacks; api and loadingView stay set.
     */
    internal fun clean() {
        onSuccess = null
        onComplete = null
        onFail = null
        onStart = null
    }
}
