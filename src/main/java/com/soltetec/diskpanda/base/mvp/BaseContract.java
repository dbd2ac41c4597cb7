/*
 * Declares the base interfaces that each screen's view and presenter contracts extend, so the MVP
 * bases can attach, detach and show loading without knowing the screen.
 */
package com.soltetec.diskpanda.base.mvp;

import com.soltetec.diskpanda.listener.LoadView;

/**
 * The two halves every screen contract extends. A view can show the loading popup
 * (showLoadingView/hideLoadingView, from LoadView) and a loading page over its content
 * (showLoading/hideLoading); a presenter holds its view between attachView and detachView.
 */
public interface BaseContract {

    interface BaseView extends LoadView {
        /** Covers the screen's content with the loading page. */
        void showLoading();

        /** Puts the screen's content back. */
        void hideLoading();
    }

    /**
     * V is the view type the presenter holds; BasePresenter in this package narrows it to
     * BaseView.
     */
    interface BasePresenter<V> {
        void attachView(V view);

        void detachView();
    }
}
