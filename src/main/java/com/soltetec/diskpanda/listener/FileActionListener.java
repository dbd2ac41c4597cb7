/*
 * Two callbacks with no arguments, one for each change of selection mode.
 */
package com.soltetec.diskpanda.listener;

/**
 * Lets a file list tell its host that selection (edit) mode started or was cancelled.
 */
public interface FileActionListener {

    void onEditMode();

    void onCancel();
}
