/*
 * Row class for one upload task, which UploadFileDao maps through the twenty-six-argument
 * constructor. Progress is uploadSize against size: 30 MB sent of a 120 MB file is 25%. speed,
 * errorMsg and select never pass through a constructor, so they are reset whenever a row is
 * rebuilt from the table. chunkSize is stored as an int but accepted as a long from the table,
 * through the constructor and the long setter.
 */
package com.soltetec.diskpanda.model.upload;

/**
 * One upload task, stored in table "UPLOAD_FILE" by UploadFileDao.
 * Status values used by the upload code: 1 queued, 2 uploading, 3 done, 4 failed, 5 paused,
 * 6 queued with progress. speed, errorMsg and select are kept in memory only.
 */
public class UploadFile {
    /**
     * Nullable Long key; null on a no-arg object until it is set.
     */
    private Long id;
    private String fid;
    /**
     * Total length in bytes; the ratio uploadSize / size needs size above 0.
     */
    private long size;
    private long addTime;
    /** Chunk sizes come from the server as int; the column is an INTEGER read as long. */
    private int chunkSize;
    private int chunkCount;
    private String notUpload;
    /**
     * Bytes already sent; with size it gives the progress.
     */
    private long uploadSize;
    private String fileName;
    /**
     * Starts at 0 on a no-arg object, which is none of the listed codes.
     */
    private int status;
    private String parentId;
    private String hash;
    private String api_chunk;
    private String api_query;
    private String server_path;
    private String server_id;
    private String path;
    private String localPath;
    private String thumb;
    private String cachePath;
    private String uriPath;
    private String shareFileId;
    private String fromUid;
    private int cover;
    /**
     * Stored on each row, so tasks of several accounts can share one table.
     */
    private String userId;
    private String parentPath;

    // not stored
    private String speed;
    /**
     * Memory-only, so a failed row reloaded from the table shows status 4 but no message.
     */
    private String errorMsg;
    /**
     * False on every object built by either constructor.
     */
    private boolean select;

    /**
     * Takes the twenty-six stored fields in declaration order; chunkSize arrives as a long, like
     * the argument of setChunkSize(long).
     */
    public UploadFile(Long id, String fid, long size, long addTime, long chunkSize, int chunkCount, String notUpload, long uploadSize, String fileName, int status, String parentId, String hash, String api_chunk, String api_query, String server_path, String server_id, String path, String localPath, String thumb, String cachePath, String uriPath, String shareFileId, String fromUid, int cover, String userId, String parentPath) {
        this.id = id;
        this.fid = fid;
        this.size = size;
        this.addTime = addTime;
        // The (int) cast keeps only the low 32 bits, so a value above 2147483647 would come back
        // changed, for example 2147483648 becomes -2147483648; a size that the server sent as an
        // int passes through unchanged.
        this.chunkSize = (int) chunkSize;
        this.chunkCount = chunkCount;
        this.notUpload = notUpload;
        this.uploadSize = uploadSize;
        this.fileName = fileName;
        this.status = status;
        this.parentId = parentId;
        this.hash = hash;
        this.api_chunk = api_chunk;
        this.api_query = api_query;
        this.server_path = server_path;
        this.server_id = server_id;
        this.path = path;
        this.localPath = localPath;
        this.thumb = thumb;
        this.cachePath = cachePath;
        this.uriPath = uriPath;
        this.shareFileId = shareFileId;
        this.fromUid = fromUid;
        this.cover = cover;
        this.userId = userId;
        this.parentPath = parentPath;
    }

    /**
     * Leaves all fields at their defaults: null references, 0 numbers and select false.
     */
    public UploadFile() {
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * Always returns an int, whichever setter filled the field.
     */
    public int getChunkSize() {
        return chunkSize;
    }

    /**
     * With two setChunkSize overloads, Java picks one by the argument's type: an int calls this
     * one and a long the other, and both store the same int field.
     */
    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    /** Used by UploadFileDao, which reads the column as long. */
    public void setChunkSize(long chunkSize) {
        // The same narrowing cast as the constructor, so a long above 2147483647 wraps to a
        // different value.
        this.chunkSize = (int) chunkSize;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public String getNotUpload() {
        return notUpload;
    }

    public void setNotUpload(String notUpload) {
        this.notUpload = notUpload;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getApi_chunk() {
        return api_chunk;
    }

    public void setApi_chunk(String api_chunk) {
        this.api_chunk = api_chunk;
    }

    public String getApi_query() {
        return api_query;
    }

    public void setApi_query(String api_query) {
        this.api_query = api_query;
    }

    public String getServer_path() {
        return server_path;
    }

    public void setServer_path(String server_path) {
        this.server_path = server_path;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getUriPath() {
        return uriPath;
    }

    public void setUriPath(String uriPath) {
        this.uriPath = uriPath;
    }

    public String getShareFileId() {
        return shareFileId;
    }

    public void setShareFileId(String shareFileId) {
        this.shareFileId = shareFileId;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public int getCover() {
        return cover;
    }

    public void setCover(int cover) {
        this.cover = cover;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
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

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Changes only the in-memory message; nothing in this class stores it.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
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
     * The only setter of select, which isSelect and getSelect both return.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
