/*
 * Gives every presenter the lifecycle owner passed to its constructor and a view that it reaches
 * only through getView, set by attachView and cleared by detachView; subclasses must check getView
 * for null before updating the screen.
 */
package com.soltetec.diskpanda.base.mvp;

import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

/**
 * Presenter base: keeps the lifecycle owner its requests are bound to (mLifecycleOwner) and a weak
 * reference to the attached view, so a finished screen is not held by a request still running.
 */
public class BasePresenter<V extends BaseContract.BaseView> implements BaseContract.BasePresenter<V> {

    protected LifecycleOwner mLifecycleOwner;

    private WeakReference<V> viewRef;

    public BasePresenter(LifecycleOwner lifecycleOwner) {
        this.mLifecycleOwner = lifecycleOwner;
    }

    @Override
    public void attachView(V view) {
        // A second attach replaces the earlier view.
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        // Calling detachView twice, or before attachView, does nothing.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /** The attached view, or null before attachView and after detachView. */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
