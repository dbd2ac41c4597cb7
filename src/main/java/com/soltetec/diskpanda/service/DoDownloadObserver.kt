/*
 * Observer for a stream of any type that ignores subscription, items and completion, and only logs
 * an empty debug message on error.
 */
package com.soltetec.diskpanda.service

import com.soltetec.diskpanda.utils.logD

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class DoDownloadObserver : Observer<Any> {
    override fun onComplete() {

    }
    override fun onSubscribe(d: Disposable) {

    }
    override fun onNext(t: Any) {

    }
    override fun onError(e: Throwable) {
        logD(this, "")
    }
}
