package com.soltetec.diskpanda.listener;

import com.soltetec.diskpanda.model.FilePreviewModel;

import java.util.List;

/**
 * Told when a folder in a file list is opened, and asked for the folder the host shows now.
 */
public interface OnDirClickListener {

    /**
     * item is the opened folder, parentId its id, currDir its name, fileList the list it was
     * opened from; shareFid/fromUid are set inside a share, readOnly and isShare are 1 or 0.
     */
    void onDirClick(FilePreviewModel item, String parentId, String currDir, List<FilePreviewModel> fileList,
                    String shareFid, String fromUid, int readOnly, int isShare);

    /** The folder the host shows now, or null at the top. */
    FilePreviewModel getCurrParentFileModel();
}
