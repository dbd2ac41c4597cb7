/*
 * Represents one entry of a recent-items listing: file identity and ownership fields, share and
 * permission flags stored as ints, and four child collections typed as ArrayList, two of
 * RecentMovieItem and two of FilePreviewModel. Alongside the data it carries a view type and four
 * adapter references, which the fastjson annotations exclude from serialization, so writing an
 * item out as JSON emits only its data fields. Every member is a plain getter and setter pair with
 * no checks. Lists and adapters are stored and returned by reference, and every field starts at
 * null or zero because none has an initializer.
 */
package com.soltetec.diskpanda.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.soltetec.diskpanda.adapter.FileItemAdapter;
import com.soltetec.diskpanda.adapter.MovieItemAdapter;
import com.soltetec.diskpanda.adapter.RecentImageAdapter;
import com.soltetec.diskpanda.adapter.RecentTvShowsAdapter;

import java.util.ArrayList;

public class RecentItem {
    /**
     * fastjson takes property names from the getters by dropping "get" and lowering the next
     * letter, so getFile_name yields the key file_name; renaming a getter changes the JSON key it
     * maps to.
     */
    private String file_name;
    private String path;
    private String fid;
    private long file_size;
    private String uid;
    private String addTimeFormat;
    /**
     * Numeric time held apart from addTimeFormat; neither is derived from the other here, so a
     * caller that changes one has to update the other itself.
     */
    private long update_time;
    private String oss_fid;
    private String fid_org;
    private String from_uid;
    private String remark;
    private String parent_id; // 所属父目录Id
    /**
     * A separate string from fid; the two are set independently and neither is filled in from the
     * other.
     */
    private String share_fid;
    private String thumb; // 图片缩略图地址
    /**
     * These flags are ints, not booleans, and no accessor limits them to particular values, so
     * whatever fills them decides which numbers appear.
     */
    private int allow_delete; // 是否允许其他人删除
    private int allow_download; // 是否允许其他人下载
    private int allow_comment; // 是否允许其他人评论
    private int hide_location; // 是否隐藏地理位置
    private int allow_copy; // 是否允许其他人复制
    private int read_only;
    private int is_dir;
    private int invite_permission; // 是否允许其他人邀请
    private int is_collect; // 是否收藏
    private int is_shared; // 是否被分享
    private int is_music_list;
    /**
     * serialize = false drops viewType only when the object is written out; deserialize keeps its
     * default, so a viewType key in incoming JSON is still read in.
     */
    @JSONField(serialize = false)
    private int viewType; // 用于RecyclerView判断ViewHolder

    /**
     * Keeping UI adapters on the model and out of serialization means writing an item to JSON
     * never walks into adapter state.
     */
    @JSONField(serialize = false)
    private RecentTvShowsAdapter tvShowsAdapter;
    @JSONField(serialize = false)
    private RecentImageAdapter recentImageAdapter;
    @JSONField(serialize = false)
    private FileItemAdapter fileItemAdapter;
    @JSONField(serialize = false)
    private MovieItemAdapter movieItemAdapter;

    /**
     * tv_files and movie_files share the RecentMovieItem type, so only the field an element sits
     * in tells the two groups apart.
     */
    private ArrayList<RecentMovieItem> tv_files; // 电视剧集

    private ArrayList<RecentMovieItem> movie_files; // 普通电影

    private ArrayList<FilePreviewModel> img_files; // 图片文件

    /**
     * Holds the same FilePreviewModel type as img_files, so code has to pick between the two by
     * field, not by element type.
     */
    private ArrayList<FilePreviewModel> sub_files;

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getIs_music_list() {
        return is_music_list;
    }

    public void setIs_music_list(int is_music_list) {
        this.is_music_list = is_music_list;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns null until setTvShowsAdapter has run, so callers check for null before use; the
     * other three adapter getters behave the same way.
     */
    public RecentTvShowsAdapter getTvShowsAdapter() {
        return tvShowsAdapter;
    }

    public void setTvShowsAdapter(RecentTvShowsAdapter tvShowsAdapter) {
        this.tvShowsAdapter = tvShowsAdapter;
    }

    public RecentImageAdapter getRecentImageAdapter() {
        return recentImageAdapter;
    }

    public void setRecentImageAdapter(RecentImageAdapter recentImageAdapter) {
        this.recentImageAdapter = recentImageAdapter;
    }

    public FileItemAdapter getFileItemAdapter() {
        return fileItemAdapter;
    }

    public void setFileItemAdapter(FileItemAdapter fileItemAdapter) {
        this.fileItemAdapter = fileItemAdapter;
    }

    public MovieItemAdapter getMovieItemAdapter() {
        return movieItemAdapter;
    }

    public void setMovieItemAdapter(MovieItemAdapter movieItemAdapter) {
        this.movieItemAdapter = movieItemAdapter;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOss_fid() {
        return oss_fid;
    }

    public void setOss_fid(String oss_fid) {
        this.oss_fid = oss_fid;
    }

    public String getFid_org() {
        return fid_org;
    }

    public void setFid_org(String fid_org) {
        this.fid_org = fid_org;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getAddTimeFormat() {
        return addTimeFormat;
    }

    public void setAddTimeFormat(String addTimeFormat) {
        this.addTimeFormat = addTimeFormat;
    }

    public String getShare_fid() {
        return share_fid;
    }

    public void setShare_fid(String share_fid) {
        this.share_fid = share_fid;
    }

    public int getAllow_delete() {
        return allow_delete;
    }

    public void setAllow_delete(int allow_delete) {
        this.allow_delete = allow_delete;
    }

    public int getAllow_download() {
        return allow_download;
    }

    public void setAllow_download(int allow_download) {
        this.allow_download = allow_download;
    }

    public int getAllow_comment() {
        return allow_comment;
    }

    public void setAllow_comment(int allow_comment) {
        this.allow_comment = allow_comment;
    }

    public int getHide_location() {
        return hide_location;
    }

    public void setHide_location(int hide_location) {
        this.hide_location = hide_location;
    }

    public int getAllow_copy() {
        return allow_copy;
    }

    public void setAllow_copy(int allow_copy) {
        this.allow_copy = allow_copy;
    }

    public int getRead_only() {
        return read_only;
    }

    public void setRead_only(int read_only) {
        this.read_only = read_only;
    }

    public int getInvite_permission() {
        return invite_permission;
    }

    public void setInvite_permission(int invite_permission) {
        this.invite_permission = invite_permission;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_shared() {
        return is_shared;
    }

    public void setIs_shared(int is_shared) {
        this.is_shared = is_shared;
    }

    public int getIs_dir() {
        return is_dir;
    }

    public void setIs_dir(int is_dir) {
        this.is_dir = is_dir;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    /**
     * Returns the stored list itself, or null if it was never set; edits made through the result
     * change this item.
     */
    public ArrayList<RecentMovieItem> getTv_files() {
        return tv_files;
    }

    /**
     * Accepts only an ArrayList, because the field is declared with that type, and keeps the
     * reference without copying it.
     */
    public void setTv_files(ArrayList<RecentMovieItem> tv_files) {
        this.tv_files = tv_files;
    }

    public ArrayList<RecentMovieItem> getMovie_files() {
        return movie_files;
    }

    public void setMovie_files(ArrayList<RecentMovieItem> movie_files) {
        this.movie_files = movie_files;
    }

    public ArrayList<FilePreviewModel> getImg_files() {
        return img_files;
    }

    public void setImg_files(ArrayList<FilePreviewModel> img_files) {
        this.img_files = img_files;
    }

    /**
     * Like the other list getters, returns the live list or null; no empty list is created on
     * demand.
     */
    public ArrayList<FilePreviewModel> getSub_files() {
        return sub_files;
    }

    public void setSub_files(ArrayList<FilePreviewModel> sub_files) {
        this.sub_files = sub_files;
    }
}
