/*
 * Turns clicks on a view into a stream of Unit. Subscribing must happen on the main thread, and
 * disposal clears the click listener through MainThreadDisposable.
 */
package com.soltetec.diskpanda.utils.rxbinding

import android.os.Looper
import android.view.View
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import io.reactivex.disposables.Disposables

/** Emits Unit on each click of the view; disposing removes the click listener. */
fun View.clicks(): Observable<Unit> = ViewClickObservable(this)

private class ViewClickObservable(private val view: View) : Observable<Unit>() {

    override fun subscribeActual(observer: Observer<in Unit>) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposables.empty())
            observer.onError(IllegalStateException("clicks() must be subscribed on the main thread"))
            return
        }
        val listener = Listener(view, observer)
        observer.onSubscribe(listener)
        // setOnClickListener replaces any listener the view had, so only the latest subscription
        // receives clicks, and disposing clears whichever listener the view holds at that point.
        view.setOnClickListener(listener)
    }

    private class Listener(
        private val view: View,
        private val observer: Observer<in Unit>
    ) : MainThreadDisposable(), View.OnClickListener {

        override fun onClick(v: View) {
            // Between a dispose off the main thread and the posted onDispose, clicks are dropped
            // here.
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }

        override fun onDispose() {
            view.setOnClickListener(null)
        }
    }
}
