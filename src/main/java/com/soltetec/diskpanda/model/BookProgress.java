/*
 * Parcelable pair of a progress string and a long last_time, so the pair can be passed through a
 * Parcel between Android components.
 */
package com.soltetec.diskpanda.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookProgress implements Parcelable {
    private long last_time;
    private String progress;


    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public long getLast_time() {
        return last_time;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, the long and then the string, must match the Parcel constructor's
        // read order, or each value is read into the wrong field.
        dest.writeLong(this.last_time);
        dest.writeString(this.progress);
    }

    public BookProgress() {
    }

    protected BookProgress(Parcel in) {
        this.last_time = in.readLong();
        this.progress = in.readString();
    }

    /**
     * Android finds CREATOR by name to rebuild objects; it hands the Parcel to the protected
     * constructor.
     */
    public static final Parcelable.Creator<BookProgress> CREATOR = new Parcelable.Creator<BookProgress>() {
        @Override
        public BookProgress createFromParcel(Parcel source) {
            return new BookProgress(source);
        }

        @Override
        public BookProgress[] newArray(int size) {
            return new BookProgress[size];
        }
    };
}
