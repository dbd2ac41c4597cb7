/*
 * Default methods mean the interface is not functional, so callers implement it with an object
 * rather than a lambda.
 */
package com.soltetec.diskpanda.listener;

import com.soltetec.diskpanda.model.FilePreviewModel;

import java.util.List;

/**
 * Callbacks from a file list to its host. Every method has a default, so a host implements only
 * what it needs.
 */
public interface FileListListener {

    /** A page of folder parentId was loaded (list is the page, or the whole list on page 1). */
    default void onFileUpdate(String parentId, List<FilePreviewModel> list) {
    }

    /** The list left (false) or entered (true) selection mode. */
    default void setEditMode(boolean edit) {
    }

    /** The name of the folder the host shows, for titles; empty when the host has none. */
    default String getCurrFileName() {
        // The default gives "" rather than null, so a host that does not override this never
        // returns null.
        return "";
    }
}
