/*
 * Callback that receives a FilePreviewModel describing a file.
 */
package com.soltetec.diskpanda.listener;

import com.soltetec.diskpanda.model.FilePreviewModel;

public interface FileInfoListener {
    public void onFileInfo(FilePreviewModel filePreviewModel);
}
