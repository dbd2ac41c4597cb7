/*
 * Holds a playback position (seconds, runtime, last_time, over) as a mutable value that can travel
 * between Android components through a Parcel. writeToParcel and the protected Parcel constructor
 * must handle the fields in the same order: int, int, long, int. CREATOR is the entry point the
 * platform uses to rebuild objects from a Parcel.
 */
package com.soltetec.diskpanda.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class VideoProgress implements Parcelable {

    private int seconds;

    private int runtime;

    private long last_time;

    private int over;

    public VideoProgress(){}

    /**
     * Reads in the exact order writeToParcel writes, so swapping two lines or adding a field to
     * only one side shifts every later read.
     */
    protected VideoProgress(Parcel in) {
        seconds = in.readInt();
        runtime = in.readInt();
        last_time = in.readLong();
        over = in.readInt();
    }

    public static final Creator<VideoProgress> CREATOR = new Creator<VideoProgress>() {
        @Override
        public VideoProgress createFromParcel(Parcel in) {
            return new VideoProgress(in);
        }

        @Override
        public VideoProgress[] newArray(int size) {
            return new VideoProgress[size];
        }
    };

    public int getOver() {
        return over;
    }

    public void setOver(int over) {
        this.over = over;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getRuntime() {
        return runtime;
    }

    public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    public long getLast_time() {
        return last_time;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VideoProgress progress = (VideoProgress) o;

        return seconds == progress.seconds && runtime == progress.runtime
                && last_time == progress.last_time && over == progress.over;
    }

    @Override
    public int hashCode() {
        // Hashes seconds, runtime and last_time but not over, so equal objects still share a hash
        // while ones differing only in over collide.
        return Objects.hash(seconds,runtime,last_time);
    }

    @Override
    public int describeContents() {
        // 0 means no special contents such as file descriptors are flattened into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seconds);
        dest.writeInt(runtime);
        dest.writeLong(last_time);
        dest.writeInt(over);
    }
}
