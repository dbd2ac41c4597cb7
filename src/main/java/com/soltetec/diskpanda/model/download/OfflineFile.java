/*
 * Row class for offline saves that OfflineFileDao maps through the eight-argument constructor, and
 * that can also travel as a Parcelable. The parcel carries all eleven fields, including the three
 * memory-only flags, so a copy rebuilt from it keeps downloading, exist and select as they were.
 * The Parcel constructor must read in the same order that writeToParcel writes.
 */
package com.soltetec.diskpanda.model.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file or folder saved for offline use, stored in table "OFFLINE_FILE" by OfflineFileDao.
 * path is the local parent folder, folder the cloud folder it came from.
 * downloading, exist and select are kept in memory only.
 * Parcelable: the more-action sheet gets the row it acts on in its arguments.
 */
public class OfflineFile implements Parcelable {

    /**
     * Nullable Long key, null on a no-arg object until set; it goes into the parcel with
     * writeValue, so the null survives.
     */
    private Long id;
    private String fid;
    private String path;
    private String fileName;
    private String folder;
    private String quality;
    private String thumb;
    private String userId;

    // not stored
    private boolean downloading;
    /**
     * Defaults to true, so a row counts as present until it is set false; the table constructor
     * leaves it at true.
     */
    private boolean exist = true;
    private boolean select;

    /**
     * Takes the eight stored fields in declaration order; downloading and select stay false and
     * exist stays true.
     */
    public OfflineFile(Long id, String fid, String path, String fileName, String folder, String quality,
                       String thumb, String userId) {
        this.id = id;
        this.fid = fid;
        this.path = path;
        this.fileName = fileName;
        this.folder = folder;
        this.quality = quality;
        this.thumb = thumb;
        this.userId = userId;
    }

    public OfflineFile() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving or adding a field on one side only
     * shifts every later value.
     */
    protected OfflineFile(Parcel in) {
        // readValue with the Long class loader undoes writeValue, giving null back when id was
        // null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        fid = in.readString();
        path = in.readString();
        fileName = in.readString();
        folder = in.readString();
        quality = in.readString();
        thumb = in.readString();
        userId = in.readString();
        // Each flag comes back from one byte, any non-zero byte meaning true, mirroring the 1 or 0
        // that writeToParcel stores.
        downloading = in.readByte() != 0;
        exist = in.readByte() != 0;
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue rather than writeLong because id is a nullable Long; it writes a type tag and
        // then the value.
        dest.writeValue(id);
        dest.writeString(fid);
        dest.writeString(path);
        dest.writeString(fileName);
        dest.writeString(folder);
        dest.writeString(quality);
        dest.writeString(thumb);
        dest.writeString(userId);
        // Booleans go out as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (downloading ? 1 : 0));
        dest.writeByte((byte) (exist ? 1 : 0));
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR field that Android looks up to rebuild the object; newArray only creates an
     * empty array of the requested size.
     */
    public static final Creator<OfflineFile> CREATOR = new Creator<OfflineFile>() {
        @Override
        public OfflineFile createFromParcel(Parcel in) {
            return new OfflineFile(in);
        }

        @Override
        public OfflineFile[] newArray(int size) {
            return new OfflineFile[size];
        }
    };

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Same value as isDownloading, so Kotlin code may read it as either downloading or
     * isDownloading.
     */
    public boolean getDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isExist() {
        return exist;
    }

    /**
     * Same value as isExist, so Kotlin code may read it as either exist or isExist.
     */
    public boolean getExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Returns select just as isSelect does; the get form matches getExist and getDownloading.
     */
    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
