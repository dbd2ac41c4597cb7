/*
 * Lets request observers implement only what they need. Three callbacks are empty, and the
 * Throwable form of onError is final, so every subclass handles errors in the one typed method.
 */
package com.soltetec.diskpanda.base;

import com.soltetec.diskpanda.http.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer for requests: every error reaches onError(ApiException), turned into an ApiException
 * first (its code and message say what went wrong). The other callbacks do nothing unless
 * overridden.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public final void onError(Throwable e) {
        // handleException returns an ApiException, so this call resolves to the abstract overload
        // below, not back into this method.
        onError(ApiException.handleException(e));
    }

    public abstract void onError(ApiException e);

    @Override
    public void onComplete() {
    }
}
