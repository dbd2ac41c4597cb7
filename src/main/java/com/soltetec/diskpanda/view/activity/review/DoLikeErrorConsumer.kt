/*
 * Error callback for the like request that hands every Throwable to ApiException.handleException
 * before checking whether it is a ServerException.
 */
package com.soltetec.diskpanda.view.activity.review

import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.http.ServerException

import io.reactivex.functions.Consumer

class DoLikeErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        ApiException.handleException(e)
        if (e is ServerException) {
            val exception = e as ServerException?
        }
    }
}
