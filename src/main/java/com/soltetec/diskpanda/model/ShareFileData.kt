/*
 * Carries one shared file's record as seventeen constructor values and lets Android pass it
 * between components as a Parcelable. writeToParcel flattens the values into a Parcel in
 * declaration order, and CREATOR rebuilds the object by reading them back in that same order, so
 * the two lists must always stay aligned. Nullable strings come back as null.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class ShareFileData(
    val fid: String? = null,
    val read_only: Int = 0,
    val from_username: String? = null,
    val is_dir: Int = 0,
    val file_name: String? = null,
    val from_uid: String? = null,
    val comment_id: String? = null,
    val master_uid: String? = null,
    val master_username: String? = null,
    val master_avatar: String? = null,
    val master_email: String? = null,
    val to_uid: String? = null,
    val comment: String? = null,
    val avatar: String? = null,
    val username: String? = null,
    val file_size: Long = 0,
    val thumb_small: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareFileData> = object : Parcelable.Creator<ShareFileData> {
            override fun createFromParcel(parcel: Parcel): ShareFileData {
                // Arguments are positional, so each read must match both the constructor order and
                // the write order; a swapped readInt and readString would misread every later
                // value.
                return ShareFileData(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ShareFileData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Zero means the Parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fid)
        parcel.writeInt(read_only)
        parcel.writeString(from_username)
        parcel.writeInt(is_dir)
        parcel.writeString(file_name)
        parcel.writeString(from_uid)
        parcel.writeString(comment_id)
        parcel.writeString(master_uid)
        parcel.writeString(master_username)
        parcel.writeString(master_avatar)
        parcel.writeString(master_email)
        parcel.writeString(to_uid)
        parcel.writeString(comment)
        parcel.writeString(avatar)
        parcel.writeString(username)
        // file_size is written as a Long, so sizes above the Int range keep their value.
        parcel.writeLong(file_size)
        parcel.writeString(thumb_small)
    }

}
