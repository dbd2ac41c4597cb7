/*
 * Callbacks a reading view uses to report turn limits, chapter and page changes, load failures and
 * taps to its screen; FlipWidget calls onPrevEnd, onNextEnd and onBarAreaClick.
 */
package com.android.read.reader;

/**
 * Events a reading view reports to its screen.
 */
public interface ReaderListener {

    /**
     * A page turn backwards found no previous page.
     */
    void onPrevEnd();

    /**
     * A page turn forwards found no next page.
     */
    void onNextEnd();

    void onBookEnd();

    void onCloseAdvert();

    /**
     * The 1-based chapter now shown.
     */
    void onChapterChanged(int chapter);

    /**
     * The chapter's cached text could not be opened.
     */
    void onLoadChapterFailure(int chapter);

    void onPageChanged(int chapter, int page);

    void onShowAdvert();

    /**
     * The help overlay was tapped.
     */
    void onTipsClick();

    /**
     * A tap on the area that toggles the menu bars.
     */
    void onBarAreaClick();

    /**
     * A tap while the bars show, asking to hide them.
     */
    void onFlip();

    /**
     * A tap during auto reading.
     */
    void onPlayClick();
}
