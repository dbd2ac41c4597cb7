/*
 * Counts are passed as plain ints, so the host can show them as "selected of total".
 */
package com.soltetec.diskpanda.listener;

/**
 * Told how many files are selected out of how many can be selected, and when selection mode
 * starts.
 */
public interface FileSelectChangeListener {

    void selectChange(int selectNum, int totalNum);

    void editMode();
}
