/*
 * Each method takes no arguments, so the implementing screen decides how each state is drawn.
 */
package com.soltetec.diskpanda.listener;

/**
 * A screen that can show progress: a loading indicator over its content, a loading page in place
 * of its content, and an error page.
 */
public interface LoadView {

    void showLoadingView();

    void hideLoadingView();

    void showLoadingPage();

    void hideLoadingPage();

    void showErrorPage();
}
