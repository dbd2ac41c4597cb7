/*
 * Holds one file or folder entry for the app's lists and previews. It is filled either by
 * fastjson, whose field names follow the snake_case keys, or by the two constructors from an
 * UploadFile in progress, or from an Android Parcel. Most members are plain getter/setter pairs
 * with no checks. writeToParcel and the Parcel constructor must stay in lockstep, each field
 * written and read at the same position with the same type, and CREATOR hands the Parcel to that
 * constructor. Only part of the fields go through the Parcel, so the others come back at their
 * Java defaults.
 */
package com.soltetec.diskpanda.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.soltetec.diskpanda.model.upload.UploadFile;

import java.util.ArrayList;

public class FilePreviewModel implements Parcelable {
    /**
     * Row view-type codes 1 to 3. The upload constructors set viewType to UPLOADING (2), while the
     * no-argument constructor leaves viewType at 0, which matches none of the three.
     */
    public static final int NORMAL = 1;
    public static final int UPLOADING = 2;
    public static final int DOWNLOADING = 3;

    /**
     * error and reason are not part of writeToParcel, so a copy rebuilt from a Parcel reports
     * error 0 and reason null whatever the source held.
     */
    private int error;
    private String reason;

    /**
     * None of the five collect_ fields is parceled; after a Parcel round trip the strings read
     * null and collect_dateline reads 0.
     */
    private String collect_fid;
    private long collect_dateline;
    private String collect_file_name;
    private String collect_from_uid;
    private String collect_share_fid;

    /**
     * epub is not parceled, although book_progress just below is.
     */
    private int epub;
    /**
     * book_progress is parceled, but out of declaration order: it is written after episode, just
     * before the hidden-file fields, and may be null.
     */
    private BookProgress book_progress;
    // 文件夹
    @JSONField(serialize = false)
    private ArrayList<FilePreviewModel> sub_files;

    /**
     * Row layout code, normally NORMAL, UPLOADING or DOWNLOADING. Unlike itemViewType below, it is
     * parceled, so a row keeps its layout code across a Parcel round trip.
     */
    private int viewType;
    /**
     * The big-thumbnail height and width are not parceled and read 0 after unparceling, while
     * thumb_big itself is kept.
     */
    private int thumb_big_height;
    private int thumb_big_width;

    /**
     * serialize = false keeps itemViewType out of the JSON fastjson writes, and writeToParcel
     * skips it too, so it only lives on this object in memory.
     */
    @JSONField(serialize = false)
    private int itemViewType;
    private String uid;
    /**
     * videoName is not parceled and reads null after a round trip.
     */
    private String videoName;
    private String oss_fid;
    private String hash;
    private String remark;
    private String url;
    private String fid;
    private String parent_id;
    private String hash_type;
    private long update_time;
    private int total_download;
    private long add_time;
    private long file_size;
    private String path;
    /**
     * uploadStatus comes from the upload constructors' argument or its setter and is parceled as
     * an int. It is separate from viewType, which those constructors fix at UPLOADING.
     */
    private int uploadStatus;
    private int downloadStatus;
    private String file_name;
    private String thumb;
    /**
     * uploadingSize starts from UploadFile.getUploadSize() in both upload constructors.
     * lastUploadingSize is assigned in this class only by its setter and the Parcel constructor.
     * Both are parceled as longs.
     */
    private long uploadingSize;
    private long lastUploadingSize;
    private String thumb_big;
    private String thumb_small;
    /**
     * Only the first upload constructor fills localPath; the one that takes a thumb argument
     * leaves it null.
     */
    private String localPath;//上传时的本地路径
    /**
     * Parceled as one byte, 1 for true and 0 for false.
     */
    private boolean selected;
    private String addTimeFormat;
    private int is_dir;
    private int is_shared;
    private String fid_org;
    private int read_only;
    private String from_uid;
    private String sub_fid;
    private int is_collect;
    private int link_total;
    private int has_video_quality;
    private String quality;
    private FileRule rules;
    private VideoProgress video_progress;
    private IMDBInfo bind_imdb_info;
    private long runtime;
    /**
     * Initialised to -1 rather than 0, so any instance made by one of the three non-Parcel
     * constructors reads -1 until set. The Parcel constructor overwrites it with whatever value
     * was written.
     */
    private int is_music_list=-1;

    /**
     * The search_from pair is not parceled and reads null after unparceling.
     */
    private String search_from_uid;
    private String search_from_fid;
    /**
     * is_delete and auto_delete_time are not parceled and read 0 after unparceling.
     */
    private long is_delete;
    private long auto_delete_time;

    private String imdbId;
    private String share_fid;

    private String bind_imdb_id;
    private String episode_title;
    private int season;
    private int episode;

    // Hidden-file list entries: start_time is 0 while the file is hidden, otherwise the unix time
    // (seconds) when its temporary showing ends; the other two name the share it came from.
    private int start_time;
    private String hide_share_fid;
    private String hide_from_uid;

    /**
     * Leaves every field at its default: null, 0 or false, viewType 0 and is_music_list -1.
     */
    public FilePreviewModel() {
    }

    /**
     * Builds an uploading row from uploadFile, copying its name, fid, sizes, URI and local paths,
     * thumb and parent id. viewType is always UPLOADING, independent of the uploadStatus passed
     * in.
     */
    public FilePreviewModel(UploadFile uploadFile, int uploadStatus) {
        this.file_name = uploadFile.getFileName();
        this.fid = uploadFile.getFid();
        this.file_size = uploadFile.getSize();
        this.uploadingSize = uploadFile.getUploadSize();
        this.path = uploadFile.getUriPath();
        this.localPath = uploadFile.getLocalPath();
        this.uploadStatus = uploadStatus;
        this.viewType = FilePreviewModel.UPLOADING;
        this.thumb = uploadFile.getThumb();
        this.parent_id = uploadFile.getParentId();
    }

    /**
     * Same as the constructor above except that thumb comes from the argument instead of
     * uploadFile.getThumb(), and localPath is never set, so getLocalPath() returns null for rows
     * built here.
     */
    public FilePreviewModel(UploadFile uploadFile, int uploadStatus, String thumb) {
        this.file_name = uploadFile.getFileName();
        this.fid = uploadFile.getFid();
        this.file_size = uploadFile.getSize();
        this.uploadingSize = uploadFile.getUploadSize();
        this.path = uploadFile.getUriPath();
        this.uploadStatus = uploadStatus;
        this.viewType = FilePreviewModel.UPLOADING;
        this.parent_id = uploadFile.getParentId();

        this.thumb = thumb;
    }


    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCollect_fid() {
        return collect_fid;
    }

    public void setCollect_fid(String collect_fid) {
        this.collect_fid = collect_fid;
    }

    public long getCollect_dateline() {
        return collect_dateline;
    }

    public void setCollect_dateline(long collect_dateline) {
        this.collect_dateline = collect_dateline;
    }

    public String getCollect_file_name() {
        return collect_file_name;
    }

    public void setCollect_file_name(String collect_file_name) {
        this.collect_file_name = collect_file_name;
    }

    public String getCollect_from_uid() {
        return collect_from_uid;
    }

    public void setCollect_from_uid(String collect_from_uid) {
        this.collect_from_uid = collect_from_uid;
    }

    public String getCollect_share_fid() {
        return collect_share_fid;
    }

    public void setCollect_share_fid(String collect_share_fid) {
        this.collect_share_fid = collect_share_fid;
    }

    public int getEpub() {
        return epub;
    }

    public void setEpub(int epub) {
        this.epub = epub;
    }

    public BookProgress getBook_progress() {
        return book_progress;
    }

    public void setBook_progress(BookProgress book_progress) {
        this.book_progress = book_progress;
    }

    /**
     * Child entries of a folder. The field carries serialize = false, so fastjson leaves it out
     * when writing JSON, and writeToParcel skips it as well, so a copy rebuilt from a Parcel has
     * null here.
     */
    public ArrayList<FilePreviewModel> getSub_files() {
        return sub_files;
    }

    public void setSub_files(ArrayList<FilePreviewModel> sub_files) {
        this.sub_files = sub_files;
    }

    public int getThumb_big_height() {
        return thumb_big_height;
    }

    public void setThumb_big_height(int thumb_big_height) {
        this.thumb_big_height = thumb_big_height;
    }

    public int getThumb_big_width() {
        return thumb_big_width;
    }

    public void setThumb_big_width(int thumb_big_width) {
        this.thumb_big_width = thumb_big_width;
    }

    public IMDBInfo getBind_imdb_info() {
        return bind_imdb_info;
    }

    public void setBind_imdb_info(IMDBInfo bind_imdb_info) {
        this.bind_imdb_info = bind_imdb_info;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getEpisode_title() {
        return episode_title;
    }

    public void setEpisode_title(String episode_title) {
        this.episode_title = episode_title;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public String getBind_imdb_id() {
        return bind_imdb_id;
    }

    public void setBind_imdb_id(String bind_imdb_id) {
        this.bind_imdb_id = bind_imdb_id;
    }

    public String getShare_fid() {
        return share_fid;
    }

    public void setShare_fid(String share_fid) {
        this.share_fid = share_fid;
    }

    public String getImdbId() {
        return imdbId;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    /**
     * Returns -1 when nothing has set the value since construction by a non-Parcel constructor.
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

    public VideoProgress getVideo_progress() {
        return video_progress;
    }

    public void setVideo_progress(VideoProgress video_progress) {
        this.video_progress = video_progress;
    }

    public FileRule getRules() {
        return rules;
    }

    public void setRules(FileRule rules) {
        this.rules = rules;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public int getHas_video_quality() {
        return has_video_quality;
    }

    public void setHas_video_quality(int has_video_quality) {
        this.has_video_quality = has_video_quality;
    }

    public int getLink_total() {
        return link_total;
    }

    public void setLink_total(int link_total) {
        this.link_total = link_total;
    }

    public long getAuto_delete_time() {
        return auto_delete_time;
    }

    public void setAuto_delete_time(long auto_delete_time) {
        this.auto_delete_time = auto_delete_time;
    }

    public long getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(long is_delete) {
        this.is_delete = is_delete;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public String getSearch_from_uid() {
        return search_from_uid;
    }

    public void setSearch_from_uid(String search_from_uid) {
        this.search_from_uid = search_from_uid;
    }

    public String getSearch_from_fid() {
        return search_from_fid;
    }

    public void setSearch_from_fid(String search_from_fid) {
        this.search_from_fid = search_from_fid;
    }

    public long getLastUploadingSize() {
        return lastUploadingSize;
    }

    public void setLastUploadingSize(long lastUploadingSize) {
        this.lastUploadingSize = lastUploadingSize;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAddTimeFormat() {
        return addTimeFormat;
    }

    public void setAddTimeFormat(String addTimeFormat) {
        this.addTimeFormat = addTimeFormat;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getUploadingSize() {
        return uploadingSize;
    }

    public void setUploadingSize(long uploadingSize) {
        this.uploadingSize = uploadingSize;
    }

    /**
     * Compare against NORMAL, UPLOADING and DOWNLOADING. A value of 0 means neither an upload
     * constructor, setViewType nor a Parcel supplied one.
     */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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

    public int getIs_dir() {
        return is_dir;
    }

    public void setIs_dir(int is_dir) {
        this.is_dir = is_dir;
    }

    public String getFid_org() {
        return fid_org;
    }

    public void setFid_org(String fid_org) {
        this.fid_org = fid_org;
    }

    public String getSub_fid() {
        return sub_fid;
    }

    public void setSub_fid(String sub_fid) {
        this.sub_fid = sub_fid;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public String getHide_share_fid() {
        return hide_share_fid;
    }

    public void setHide_share_fid(String hide_share_fid) {
        this.hide_share_fid = hide_share_fid;
    }

    public String getHide_from_uid() {
        return hide_from_uid;
    }

    public void setHide_from_uid(String hide_from_uid) {
        this.hide_from_uid = hide_from_uid;
    }

    /**
     * Returning 0 declares no special contents, such as file descriptors, in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one. A new
     * field needs a write here and a read at the same position there; otherwise every later read
     * shifts onto the wrong bytes and types. The nested Parcelables pass through the same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // selected goes out as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.oss_fid);
        dest.writeString(this.hash);
        dest.writeString(this.remark);
        dest.writeString(this.url);
        dest.writeString(this.fid);
        dest.writeString(this.parent_id);
        dest.writeString(this.hash_type);
        dest.writeLong(this.update_time);
        dest.writeInt(this.total_download);
        dest.writeLong(this.add_time);
        dest.writeLong(this.file_size);
        dest.writeInt(this.uploadStatus);
        dest.writeInt(this.downloadStatus);
        dest.writeString(this.path);
        dest.writeString(this.uid);
        dest.writeString(this.file_name);
        dest.writeInt(this.is_dir);
        dest.writeInt(this.viewType);
        dest.writeLong(this.uploadingSize);
        dest.writeString(this.thumb);
        dest.writeString(this.addTimeFormat);
        dest.writeString(this.localPath);
        dest.writeString(this.thumb_big);
        dest.writeString(this.thumb_small);
        dest.writeInt(this.is_shared);
        dest.writeString(this.fid_org);
        dest.writeInt(this.read_only);
        dest.writeString(this.from_uid);
        dest.writeLong(this.lastUploadingSize);
        dest.writeString(this.sub_fid);
        dest.writeInt(this.is_collect);
        dest.writeInt(this.link_total);
        dest.writeInt(this.has_video_quality);
        dest.writeString(this.quality);
        // writeParcelable stores each object's class name before its contents, or only a null
        // marker when the reference is null. The reader therefore needs a class loader that can
        // resolve FileRule, VideoProgress and IMDBInfo.
        dest.writeParcelable(this.rules, flags);
        dest.writeParcelable(this.video_progress, flags);
        dest.writeParcelable(this.bind_imdb_info, flags);
        dest.writeLong(this.runtime);
        dest.writeInt(this.is_music_list);
        dest.writeString(this.imdbId);
        dest.writeString(this.share_fid);
        dest.writeString(this.bind_imdb_id);
        dest.writeString(this.episode_title);
        dest.writeInt(this.season);
        dest.writeInt(this.episode);
        // Written after episode rather than next to the other Parcelables; the constructor reads
        // it at the same spot.
        dest.writeParcelable(this.book_progress, flags);
        // The hidden-file fields close the stream: start_time as an int, then the two strings.
        dest.writeInt(this.start_time);
        dest.writeString(this.hide_share_fid);
        dest.writeString(this.hide_from_uid);
    }

    /**
     * Rebuilds an entry by reading exactly the sequence writeToParcel produced. Fields outside
     * that sequence keep their Java defaults, except is_music_list, whose -1 initializer is
     * replaced by the read value.
     */
    protected FilePreviewModel(Parcel in) {
        // Any nonzero byte means selected.
        this.selected = in.readByte() != 0;
        this.oss_fid = in.readString();
        this.hash = in.readString();
        this.remark = in.readString();
        this.url = in.readString();
        this.fid = in.readString();
        this.parent_id = in.readString();
        this.hash_type = in.readString();
        this.update_time = in.readLong();
        this.total_download = in.readInt();
        this.add_time = in.readLong();
        this.file_size = in.readLong();
        this.uploadStatus = in.readInt();
        this.downloadStatus = in.readInt();
        this.path = in.readString();
        this.uid = in.readString();
        this.file_name = in.readString();
        this.is_dir = in.readInt();
        this.viewType = in.readInt();
        this.uploadingSize = in.readLong();
        this.thumb = in.readString();
        this.addTimeFormat = in.readString();
        this.localPath = in.readString();
        this.thumb_big = in.readString();
        this.thumb_small = in.readString();
        this.is_shared = in.readInt();
        this.fid_org = in.readString();
        this.read_only = in.readInt();
        this.from_uid = in.readString();
        this.lastUploadingSize = in.readLong();
        this.sub_fid = in.readString();
        this.is_collect = in.readInt();
        this.link_total = in.readInt();
        this.has_video_quality = in.readInt();
        this.quality = in.readString();
        // Each nested object is read with its own class's loader so the Parcel can instantiate it
        // from the stored class name; a null written there comes back null.
        this.rules = in.readParcelable(FileRule.class.getClassLoader());
        this.video_progress = in.readParcelable(VideoProgress.class.getClassLoader());
        this.bind_imdb_info = in.readParcelable(IMDBInfo.class.getClassLoader());
        this.runtime = in.readLong();
        this.is_music_list = in.readInt();
        this.imdbId = in.readString();
        this.share_fid = in.readString();
        this.bind_imdb_id = in.readString();
        this.episode_title = in.readString();
        this.season = in.readInt();
        this.episode = in.readInt();
        this.book_progress = in.readParcelable(BookProgress.class.getClassLoader());
        this.start_time = in.readInt();
        this.hide_share_fid = in.readString();
        this.hide_from_uid = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling.
     * createFromParcel delegates to the protected Parcel constructor, and newArray returns an
     * array whose slots are all null.
     */
    public static final Parcelable.Creator<FilePreviewModel> CREATOR = new Parcelable.Creator<FilePreviewModel>() {
        @Override
        public FilePreviewModel createFromParcel(Parcel source) {
            return new FilePreviewModel(source);
        }

        @Override
        public FilePreviewModel[] newArray(int size) {
            return new FilePreviewModel[size];
        }
    };
}
