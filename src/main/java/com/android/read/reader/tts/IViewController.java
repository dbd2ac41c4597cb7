/*
 * Minimal view contract: through it the presenter can only show or hide a loading state.
 */
package com.android.read.reader.tts;

/**
 * The screen a presenter drives. AbsPresenter accepts only an Activity or a Fragment that
 * implements it.
 */
public interface IViewController {

    void showLoading();

    void hideLoading();
}
