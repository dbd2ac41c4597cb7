/*
 * Describes one downloadable file as fastjson maps it from JSON: identifiers, the link, name,
 * thumbnail, size, quality details and error fields, plus in-memory state such as select and
 * progress. It implements Parcelable so it can be put into an Intent or Bundle. Only part of the
 * fields travel through the Parcel, and writeToParcel and the Parcel constructor must list those
 * fields in the same order.
 */
package com.soltetec.diskpanda.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class DownloadUrl implements Parcelable {
    private String oss_fid;
    private String download_url;
    /**
     * Int error code returned alongside the link; reason holds the accompanying text and both are
     * carried through the Parcel.
     */
    private int error;
    private String path;
    private String fid;
    private String file_name;
    private String thumb;
    private int vip_link;
    private String from_uid;
    private String fid_org;
    private String reason;
    private String bitrate;
    private String quality;
    private int is_265;
    private long add_time;
    private long file_size;
    /**
     * progress, select, bitrate, is_265 and quality_list are not written to the Parcel, so a copy
     * rebuilt from one has 0, false or null in these fields.
     */
    private long progress;
    private boolean select;
    /**
     * The JSON key is default, a Java keyword, so the annotation maps it onto isDefault for both
     * reading and writing.
     */
    @JSONField(name = "default")
    private int isDefault;
    /**
     * Alternative quality links; it is not parcelled, so a copy rebuilt from a Parcel has a null
     * list.
     */
    private ArrayList<DownloadQualityUrl> quality_list;

    public ArrayList<DownloadQualityUrl> getQuality_list() {
        return quality_list;
    }

    public void setQuality_list(ArrayList<DownloadQualityUrl> quality_list) {
        this.quality_list = quality_list;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public int getIs_265() {
        return is_265;
    }

    public void setIs_265(int is_265) {
        this.is_265 = is_265;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public int getVip_link() {
        return vip_link;
    }

    public void setVip_link(int vip_link) {
        this.vip_link = vip_link;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getFid_org() {
        return fid_org;
    }

    public void setFid_org(String fid_org) {
        this.fid_org = fid_org;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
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

    public String getOss_fid() {
        return oss_fid;
    }

    public void setOss_fid(String oss_fid) {
        this.oss_fid = oss_fid;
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

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fifteen fields in a fixed order that the Parcel constructor reads back one for one. A
     * new field must be added at the same position in both methods, or every later read shifts
     * onto the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.oss_fid);
        dest.writeString(this.download_url);
        dest.writeInt(this.error);
        dest.writeString(this.path);
        dest.writeString(this.fid);
        dest.writeString(this.file_name);
        dest.writeString(this.thumb);
        dest.writeInt(this.vip_link);
        dest.writeString(this.from_uid);
        dest.writeString(this.fid_org);
        // file_size comes after fid_org and before quality rather than in declaration order, and
        // the reader follows the same sequence.
        dest.writeLong(this.file_size);
        dest.writeString(this.quality);
        dest.writeInt(this.isDefault);
        dest.writeLong(this.add_time);
        dest.writeString(this.reason);
    }

    public DownloadUrl() {
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. Fields that were not written
     * keep their Java defaults, for example progress is 0 and quality_list is null.
     */
    protected DownloadUrl(Parcel in) {
        this.oss_fid = in.readString();
        this.download_url = in.readString();
        this.error = in.readInt();
        this.path = in.readString();
        this.fid = in.readString();
        this.file_name = in.readString();
        this.thumb = in.readString();
        this.vip_link = in.readInt();
        this.from_uid = in.readString();
        this.fid_org = in.readString();
        this.file_size = in.readLong();
        this.quality = in.readString();
        this.isDefault = in.readInt();
        this.add_time = in.readLong();
        this.reason = in.readString();
    }

    /**
     * Android finds CREATOR by name to rebuild objects; newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Parcelable.Creator<DownloadUrl> CREATOR = new Parcelable.Creator<DownloadUrl>() {
        @Override
        public DownloadUrl createFromParcel(Parcel source) {
            return new DownloadUrl(source);
        }

        @Override
        public DownloadUrl[] newArray(int size) {
            return new DownloadUrl[size];
        }
    };
}
