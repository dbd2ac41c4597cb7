/*
 * Bundles a FilePreviewModel with its share context, shareFid, fromUid and the int flags isShared
 * and readOnly, so they can be passed as one object.
 */
package com.soltetec.diskpanda.model;

public class DirectoryThroughModel {
    private String shareFid;
    private String fromUid;
    private FilePreviewModel filePreviewModel;
    /**
     * Both flags are ints rather than booleans, and the class enforces no range on them, so
     * callers decide which values count as set.
     */
    private int isShared;
    private int readOnly;

    /**
     * Stores all five values exactly as given with no checks, so null strings or a null model are
     * accepted.
     */
    public DirectoryThroughModel(String shareFid, String fromUid, FilePreviewModel filePreviewModel, int isShared, int readOnly) {
        this.shareFid = shareFid;
        this.fromUid = fromUid;
        this.filePreviewModel = filePreviewModel;
        this.isShared = isShared;
        this.readOnly = readOnly;
    }

    public String getShareFid() {
        return shareFid;
    }

    public void setShareFid(String shareFid) {
        this.shareFid = shareFid;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public FilePreviewModel getFilePreviewModel() {
        return filePreviewModel;
    }

    public void setFilePreviewModel(FilePreviewModel filePreviewModel) {
        this.filePreviewModel = filePreviewModel;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public int getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(int readOnly) {
        this.readOnly = readOnly;
    }
}
