/*
 * Row class for one download task, which DownloadFileDao maps to columns through the
 * sixteen-argument constructor and the getters. The three fields after userId live only on the
 * object, so an object rebuilt from the table always has speed null, select false and exist true.
 * downloadSize over size gives the progress: 50 MB received of a 200 MB file is 25%. Paired
 * getters such as isSelect and getSelect read the same field.
 */
package com.soltetec.diskpanda.model.download;

/**
 * One download task of a cloud file to the device, stored in table "DOWNLOAD_FILE" by
 * DownloadFileDao. The file lands at localPath + fileName.
 * Status values used by the download code: 1 done, 2 paused, 4/6 downloading, 7 failed, 8 waiting.
 * speed, select and exist are kept in memory only.
 */
public class DownloadFile {

    /**
     * Nullable Long key; null on an object built with the no-arg constructor until it is set.
     */
    private Long id;
    private String fid;
    /**
     * Because the file lands at localPath + fileName with nothing put between them, localPath has
     * to end with a path separator.
     */
    private String url;
    private String localPath;
    private String fileName;
    /**
     * Total length in bytes; a progress ratio downloadSize / size needs size above 0, since 0 here
     * would divide by zero.
     */
    private long size;
    /**
     * Bytes received so far, read together with size for progress.
     */
    private long downloadSize;
    /**
     * Plain int; it starts at 0 on a no-arg object, which is none of the listed codes.
     */
    private int status;
    private int taskId;
    private String thumb;
    private String vip_link;
    private String shareFid;
    private String fromUid;
    private String quality;
    private String errorMsg;
    /**
     * Stored on each row, so tasks of several accounts can share one table.
     */
    private String userId;

    // not stored
    private String speed;
    /**
     * List selection flag; false on every object built by either constructor.
     */
    private boolean select;
    /**
     * Defaults to true, so a task counts as present until something sets it false; both
     * constructors leave it at true.
     */
    private boolean exist = true;

    /**
     * Takes the sixteen stored fields in declaration order; speed, select and exist keep their
     * defaults, so a new stored field must be added here as well.
     */
    public DownloadFile(Long id, String fid, String url, String localPath, String fileName, long size,
                        long downloadSize, int status, int taskId, String thumb, String vip_link,
                        String shareFid, String fromUid, String quality, String errorMsg, String userId) {
        this.id = id;
        this.fid = fid;
        this.url = url;
        this.localPath = localPath;
        this.fileName = fileName;
        this.size = size;
        this.downloadSize = downloadSize;
        this.status = status;
        this.taskId = taskId;
        this.thumb = thumb;
        this.vip_link = vip_link;
        this.shareFid = shareFid;
        this.fromUid = fromUid;
        this.quality = quality;
        this.errorMsg = errorMsg;
        this.userId = userId;
    }

    /**
     * Leaves every field at its default: null references, 0 numbers, select false and exist true.
     */
    public DownloadFile() {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The file's length in bytes, the same value as getSize.
     */
    public long getFileSize() {
        return size;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getVip_link() {
        return vip_link;
    }

    public void setVip_link(String vip_link) {
        this.vip_link = vip_link;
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

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSpeed() {
        return speed;
    }

    /**
     * speed is kept as text, not as a number of bytes.
     */
    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Same value as isSelect, so Kotlin code may read it as either select or isSelect.
     */
    public boolean getSelect() {
        return select;
    }

    /**
     * The only setter of select; isSelect and getSelect both follow it.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isExist() {
        return exist;
    }

    /**
     * Returns exist just as isExist does; the get form mirrors getSelect.
     */
    public boolean getExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
