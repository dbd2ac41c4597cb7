/*
 * Subscription callback for the like request that does nothing with the Disposable it receives.
 */
package com.soltetec.diskpanda.view.activity.review

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DoLikeDisposableConsumer : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
    }
}
