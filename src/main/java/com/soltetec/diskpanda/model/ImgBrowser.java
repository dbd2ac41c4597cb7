/*
 * Holds one image entry for browsing: identity and thumbnail strings, size and add time, plus
 * display state kept only in memory. writeToParcel and the Parcel constructor handle the same 15
 * fields in the same order. thumb_small, is_shared, originFile and the three boolean flags are not
 * written, so an instance rebuilt from a Parcel has them null, 0 or false. The rest of the class
 * is getter/setter pairs with no checks.
 */
package com.soltetec.diskpanda.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class ImgBrowser implements Parcelable {
    private String oss_fid;
    private String path;
    private String fid;
    private String file_name;
    private String download_url;
    private int error;
    private String hash;
    private String thumb;
    private long add_time;
    private long file_size;
    private String thumb_big;
    private String parent_id;
    private String uid;
    private String from_uid;
    private String fid_org;
    private String thumb_small;

    /**
     * Not parceled, like thumb_small above; it reads 0 after unparceling.
     */
    private int is_shared;

    /**
     * A java.io.File reference kept only in memory; it is never written to the Parcel and reads
     * back null.
     */
    private File originFile;

    /**
     * isFailed, isLoading and showOrigin start false, change only through their setters, and reset
     * to false on unparceling.
     */
    private boolean isFailed;
    private boolean isLoading;
    private boolean showOrigin;

    public int getIs_shared() {
        return is_shared;
    }

    public void setIs_shared(int is_shared) {
        this.is_shared = is_shared;
    }

    public String getThumb_small() {
        return thumb_small;
    }

    public void setThumb_small(String thumb_small) {
        this.thumb_small = thumb_small;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public File getOriginFile() {
        return originFile;
    }

    public void setOriginFile(File originFile) {
        this.originFile = originFile;
    }

    public String getThumb_big() {
        return thumb_big;
    }

    public void setThumb_big(String thumb_big) {
        this.thumb_big = thumb_big;
    }

    public boolean isShowOrigin() {
        return showOrigin;
    }

    public void setShowOrigin(boolean showOrigin) {
        this.showOrigin = showOrigin;
    }

    public boolean isFailed() {
        return isFailed;
    }

    public void setFailed(boolean failed) {
        isFailed = failed;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getOss_fid() {
        return oss_fid;
    }

    public void setOss_fid(String oss_fid) {
        this.oss_fid = oss_fid;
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

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 15 fields, strings possibly null. Each must be read back by the Parcel constructor
     * with the same type in the same position, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.oss_fid);
        dest.writeString(this.path);
        dest.writeString(this.fid);
        dest.writeString(this.file_name);
        dest.writeString(this.download_url);
        // error is the only int in the sequence, sixth in order; its reader must stay readInt at
        // that position.
        dest.writeInt(this.error);
        dest.writeString(this.hash);
        dest.writeString(this.thumb);
        // add_time and file_size are both longs, so swapping these writes without the reads would
        // silently exchange their values rather than fail.
        dest.writeLong(this.add_time);
        dest.writeLong(this.file_size);
        dest.writeString(this.thumb_big);
        dest.writeString(this.parent_id);
        dest.writeString(this.uid);
        dest.writeString(this.from_uid);
        dest.writeString(this.fid_org);
    }

    public ImgBrowser() {
    }

    /**
     * Reads the 15 values in writing order; the six unwritten fields keep their defaults.
     */
    protected ImgBrowser(Parcel in) {
        this.oss_fid = in.readString();
        this.path = in.readString();
        this.fid = in.readString();
        this.file_name = in.readString();
        this.download_url = in.readString();
        this.error = in.readInt();
        this.hash = in.readString();
        this.thumb = in.readString();
        this.add_time = in.readLong();
        this.file_size = in.readLong();
        this.thumb_big = in.readString();
        this.parent_id = in.readString();
        this.uid = in.readString();
        this.from_uid = in.readString();
        this.fid_org = in.readString();
    }

    /**
     * Android's required static factory; createFromParcel delegates to the Parcel constructor, and
     * newArray returns an all-null array.
     */
    public static final Parcelable.Creator<ImgBrowser> CREATOR = new Parcelable.Creator<ImgBrowser>() {
        @Override
        public ImgBrowser createFromParcel(Parcel source) {
            return new ImgBrowser(source);
        }

        @Override
        public ImgBrowser[] newArray(int size) {
            return new ImgBrowser[size];
        }
    };
}
