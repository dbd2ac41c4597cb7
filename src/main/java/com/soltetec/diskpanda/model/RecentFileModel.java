/*
 * Describes one file or folder entry: identifiers, name and path, thumbnail addresses, times,
 * sizes, transfer states and flags, plus a nested list of further entries of the same type. Every
 * field is private and is reached only through a getter and setter pair that reads or overwrites
 * it directly, with no checks or conversion. Numbers start at zero, strings and references at null
 * and canDelete at false, except is_music_list, which starts at -1. Because setList keeps the
 * reference it is given, an entry and its nested entries can form a tree that callers build and
 * walk themselves.
 */
package com.soltetec.diskpanda.model;

import java.util.List;

public class RecentFileModel {
    /**
     * The identifiers fid, uid, oss_fid, fid_org, parent_id and from_uid are kept as strings, so
     * code matching entries has to compare them with equals, not with ==.
     */
    private String file_name;
    private String fid;
    private String uid;
    private String path;
    private String oss_fid;
    private String hash;
    private String remark;
    private String addTimeFormat;
    private String from_uid;
    private String quality; // 电影或电视的质量
    private long runtime; // 电影或视频的片长
    private String url;
    private String fid_org;
    private String thumb;
    private String thumb_big;
    private String thumb_small;
    private String parent_id;
    private String hash_type;
    /**
     * Stays null until setVideo_progress runs, so code reading it has to handle the case where no
     * progress was ever stored.
     */
    private VideoProgress video_progress; // 视频播放进度
    private long update_time;
    private long file_size;
    private long add_time;
    private long uploadingSize; // 当前文件已上传的大小
    private int total_download;
    private int downloadStatus; // 当前文件的下载状态
    private int uploadStatus;
    private int is_dir; // 文件是否是文件夹
    private int viewType; // 用于列表不同的ViewHolder显示布局
    private int is_shared;
    private int read_only;
    /**
     * Starts at -1 instead of Java's default 0, so an entry whose value was never set can be told
     * apart from one that was explicitly given 0.
     */
    private int is_music_list = -1;
    /**
     * Defaults to false and changes only when setCanDelete is called.
     */
    private boolean canDelete;

    /**
     * Child entries of the same type; null until setList runs, so an entry with no list and an
     * entry with an empty list are two different states.
     */
    private List<RecentFileModel> list;

    public VideoProgress getVideo_progress() {
        return video_progress;
    }

    public void setVideo_progress(VideoProgress video_progress) {
        this.video_progress = video_progress;
    }

    /**
     * Returns -1 when setIs_music_list has never been called, because of the field's initial
     * value.
     */
    public int getIs_music_list() {
        return is_music_list;
    }

    public void setIs_music_list(int is_music_list) {
        this.is_music_list = is_music_list;
    }

    public long getRuntime() {
        return runtime;
    }

    public void setRuntime(long runtime) {
        this.runtime = runtime;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public int getRead_only() {
        return read_only;
    }

    public void setRead_only(int read_only) {
        this.read_only = read_only;
    }

    public String getFid_org() {
        return fid_org;
    }

    public void setFid_org(String fid_org) {
        this.fid_org = fid_org;
    }

    public int getIs_shared() {
        return is_shared;
    }

    public void setIs_shared(int is_shared) {
        this.is_shared = is_shared;
    }

    public String getThumb_big() {
        return thumb_big;
    }

    public void setThumb_big(String thumb_big) {
        this.thumb_big = thumb_big;
    }

    public String getThumb_small() {
        return thumb_small;
    }

    public void setThumb_small(String thumb_small) {
        this.thumb_small = thumb_small;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this entry's children.
     */
    public List<RecentFileModel> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference without copying, so later edits the caller makes to that
     * list show up through getList.
     */
    public void setList(List<RecentFileModel> list) {
        this.list = list;
    }

    public String getOss_fid() {
        return oss_fid;
    }

    public void setOss_fid(String oss_fid) {
        this.oss_fid = oss_fid;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getHash_type() {
        return hash_type;
    }

    public void setHash_type(String hash_type) {
        this.hash_type = hash_type;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getTotal_download() {
        return total_download;
    }

    public void setTotal_download(int total_download) {
        this.total_download = total_download;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    /**
     * Returns the raw int; no boolean accessor exists, so callers do the comparison themselves.
     */
    public int getIs_dir() {
        return is_dir;
    }

    public void setIs_dir(int is_dir) {
        this.is_dir = is_dir;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returned exactly as stored; nothing in this class ties it to file_size, so any progress
     * ratio, such as 512 of 2048 giving one quarter, is worked out by callers.
     */
    public long getUploadingSize() {
        return uploadingSize;
    }

    public void setUploadingSize(long uploadingSize) {
        this.uploadingSize = uploadingSize;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Kept separately from the numeric add_time; setting either one never updates the other, so
     * code that changes one has to change both to keep them in step.
     */
    public String getAddTimeFormat() {
        return addTimeFormat;
    }

    public void setAddTimeFormat(String addTimeFormat) {
        this.addTimeFormat = addTimeFormat;
    }
}
