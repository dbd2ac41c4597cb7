/*
 * Adapts TextView text edits to RxJava. InitialValueObservable gives every subscriber the current
 * value once its listener is registered, and skipInitialValue returns a view of the same source
 * without that value; the concrete class supplies both the value and the listener. Subscribing off
 * the main thread ends at once with an error, and disposing unhooks the TextWatcher on the main
 * thread through MainThreadDisposable.
 */
package com.soltetec.diskpanda.utils.rxbinding

import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import io.reactivex.disposables.Disposables

/**
 * An Observable that emits a current value as soon as it is subscribed; skipInitialValue() gives
 * only the later changes.
 */
abstract class InitialValueObservable<T> : Observable<T>() {

    protected abstract val initialValue: T

    /** Starts listening; false when the observer was given an error instead. */
    protected abstract fun subscribeListener(observer: Observer<in T>): Boolean

    /**
     * The listener is registered before the current value is emitted, so an edit made while the
     * observer handles that value still arrives.
     */
    override fun subscribeActual(observer: Observer<in T>) {
        // No initial value follows an error, because the observer has already terminated.
        if (subscribeListener(observer)) {
            observer.onNext(initialValue)
        }
    }

    fun skipInitialValue(): Observable<T> = Skipped()

    /**
     * An inner class, so it uses the outer subscribeListener; each subscription still gets its own
     * listener.
     */
    private inner class Skipped : Observable<T>() {
        override fun subscribeActual(observer: Observer<in T>) {
            subscribeListener(observer)
        }
    }
}

/** The text of the view now, then after every change; disposing removes the TextWatcher. */
fun TextView.textChanges(): InitialValueObservable<CharSequence> = TextViewTextChangesObservable(this)

private class TextViewTextChangesObservable(
    private val view: TextView
) : InitialValueObservable<CharSequence>() {

    override val initialValue: CharSequence
        get() = view.text

    override fun subscribeListener(observer: Observer<in CharSequence>): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The observer gets a Disposable before the error, as the Observer contract requires
            // onSubscribe first.
            observer.onSubscribe(Disposables.empty())
            observer.onError(IllegalStateException("textChanges() must be subscribed on the main thread"))
            return false
        }
        val listener = Listener(view, observer)
        observer.onSubscribe(listener)
        // Added after onSubscribe, so the observer holds its Disposable before any text event can
        // reach it.
        view.addTextChangedListener(listener)
        return true
    }

    private class Listener(
        private val view: TextView,
        private val observer: Observer<in CharSequence>
    ) : MainThreadDisposable(), TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // dispose may be called off the main thread, where onDispose is posted; until that
            // runs the watcher stays attached, and this check keeps it silent meanwhile.
            if (!isDisposed) {
                observer.onNext(s)
            }
        }

        override fun afterTextChanged(s: Editable) {}

        override fun onDispose() {
            view.removeTextChangedListener(this)
        }
    }
}
