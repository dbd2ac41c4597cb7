/*
 * A value record of eight nullable strings and two longs that an Android Parcel can carry.
 * writeToParcel and CREATOR.createFromParcel walk the fields in the same declaration order,
 * because a Parcel stores no field names. Moving or adding a field in one without the other shifts
 * every later read.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class FileVersion(
    val fid: String? = null,
    val id: String? = null,
    val uid: String? = null,
    val oss_fid: String? = null,
    val username: String? = null,
    val avatar: String? = null,
    val file_name: String? = null,
    val desc: String? = null,
    val file_size: Long = 0,
    val dateline: Long = 0
) :
    Parcelable {
    /**
     * This is zero because the parcel holds only strings and longs, with no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fid)
        out.writeString(id)
        out.writeString(uid)
        out.writeString(oss_fid)
        out.writeString(username)
        out.writeString(avatar)
        out.writeString(file_name)
        out.writeString(desc)
        out.writeLong(file_size)
        out.writeLong(dateline)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FileVersion> {
            // The reads follow the write order exactly, and readString gives back null wherever a
            // null was written.
            override fun createFromParcel(parcel: Parcel) = FileVersion(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<FileVersion>(size)
        }
    }
}
