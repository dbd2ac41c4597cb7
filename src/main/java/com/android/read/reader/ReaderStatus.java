/*
 * Outcome of a turn; FlipWidget turns only on LOAD_SUCCESS and reports the two no-page cases to
 * the listener.
 */
package com.android.read.reader;

/**
 * Result of a page or chapter turn.
 */
public enum ReaderStatus {
    LOAD_SUCCESS,
    NO_NEXT_PAGE,
    NO_PRE_PAGE,
    NEXT_CHAPTER_LOAD_FAILURE,
    PRE_CHAPTER_LOAD_FAILURE
}
