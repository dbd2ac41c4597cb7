/*
 * Three-call contract a presenter follows, paired with IViewController for the screen it drives.
 */
package com.android.read.reader.tts;

/**
 * Presenter life cycle: attach to a view, load, and detach when the view goes away.
 */
public interface IPresenter {

    void attachView(IViewController view);

    void loadData();

    void detachView();
}
