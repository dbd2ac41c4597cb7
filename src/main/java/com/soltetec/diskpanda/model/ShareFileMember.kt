/*
 * Describes one member of a file share and moves it between Android components as a Parcelable,
 * writing its eight values in declaration order and reading them back in the same order through
 * CREATOR. read_only and uid_org are vars, so they can be changed after creation, and equals and
 * hashCode then reflect the new values.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class ShareFileMember(
        val owner: Int = 0,
        var read_only: Int = 0,//分享的权限
        var uid_org: String? = null,
        val uid: String? = null,
        val receive_time: Long = 0,
        val avatar: String? = null,
        val email: String? = null,
        val username: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareFileMember> = object : Parcelable.Creator<ShareFileMember> {
            override fun createFromParcel(parcel: Parcel): ShareFileMember {
                // Two readInt calls come first because owner and read_only are the first two
                // values written; reordering either side shifts every later value.
                return ShareFileMember(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ShareFileMember?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(owner)
        parcel.writeInt(read_only)
        parcel.writeString(uid_org)
        parcel.writeString(uid)
        parcel.writeLong(receive_time)
        parcel.writeString(avatar)
        parcel.writeString(email)
        parcel.writeString(username)
    }

}
