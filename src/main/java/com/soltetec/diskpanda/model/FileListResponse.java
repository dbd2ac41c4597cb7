/*
 * Wraps a list of FilePreviewModel entries under the property file_list, which stays null until it
 * is set.
 */
package com.soltetec.diskpanda.model;

import java.util.List;

public class FileListResponse {
    private List<FilePreviewModel> file_list;

    public List<FilePreviewModel> getFile_list() {
        return file_list;
    }

    public void setFile_list(List<FilePreviewModel> file_list) {
        this.file_list = file_list;
    }
}
