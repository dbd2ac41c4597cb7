/*
 * Event object carrying a list of OfflineFile entries. The list is stored by reference without
 * copying, so later changes to that list show through the getter.
 */
package com.soltetec.diskpanda.model;

import com.soltetec.diskpanda.model.download.OfflineFile;

import java.util.List;

public class DeleteDownloadEvent {
    private List<OfflineFile> offlineFiles;

    public DeleteDownloadEvent(List<OfflineFile> offlineFiles) {
        this.offlineFiles = offlineFiles;
    }

    public List<OfflineFile> getOfflineFiles() {
        return offlineFiles;
    }

    public void setOfflineFiles(List<OfflineFile> offlineFiles) {
        this.offlineFiles = offlineFiles;
    }
}
