/*
 * Plain row class for the per-folder preview mode that FilePreviewModeDao stores; the all-args
 * constructor takes the fields in the order id, fid, mode, manual, and the no-arg one leaves
 * manual false.
 */
package com.soltetec.diskpanda.model;

/**
 * The preview mode chosen for one folder (fid), stored in table "FILE_PREVIEW_MODE" by
 * FilePreviewModeDao. mode holds names such as "file_preview_mode_list"; manual is true when the
 * user picked the mode rather than the server.
 */
public class FilePreviewMode {

    /**
     * Row key as a nullable Long, so an unsaved object can carry null.
     */
    private Long id;
    private String fid;
    private String mode;
    private boolean manual;

    public FilePreviewMode(Long id, String fid, String mode, boolean manual) {
        this.id = id;
        this.fid = fid;
        this.mode = mode;
        this.manual = manual;
    }

    public FilePreviewMode() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Named getManual rather than isManual, so Kotlin reads it as the property manual.
     */
    public boolean getManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }
}
