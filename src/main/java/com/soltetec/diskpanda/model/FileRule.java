/*
 * Holds five int flags for a file and makes them Parcelable, which lets FilePreviewModel nest one
 * with writeParcelable and readParcelable. writeToParcel and the Parcel constructor cover every
 * field in the same order, so a round trip keeps all five values.
 */
package com.soltetec.diskpanda.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileRule implements Parcelable {
    private int allow_comment;
    private int allow_delete;
    private int allow_copy;
    private int allow_download;

    /**
     * Written to and read from the Parcel after the other flags.
     */
    private int hide_location;

    public int getAllow_copy() {
        return allow_copy;
    }

    public void setAllow_copy(int allow_copy) {
        this.allow_copy = allow_copy;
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

    /**
     * Leaves all five flags at 0 until a setter changes them.
     */
    public FileRule() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five flags as consecutive ints. The constructor reads them in the same order, so
     * reordering one side alone swaps values between flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.allow_comment);
        dest.writeInt(this.allow_delete);
        dest.writeInt(this.allow_copy);
        dest.writeInt(this.allow_download);
        dest.writeInt(this.hide_location);
    }

    protected FileRule(Parcel in) {
        this.allow_comment = in.readInt();
        this.allow_delete = in.readInt();
        this.allow_copy = in.readInt();
        this.allow_download = in.readInt();
        this.hide_location = in.readInt();
    }

    /**
     * Android looks this field up by the name CREATOR. It is used when FilePreviewModel reads a
     * rule with readParcelable and this class's loader.
     */
    public static final Parcelable.Creator<FileRule> CREATOR = new Parcelable.Creator<FileRule>() {
        @Override
        public FileRule createFromParcel(Parcel source) {
            return new FileRule(source);
        }

        @Override
        public FileRule[] newArray(int size) {
            return new FileRule[size];
        }
    };
}
