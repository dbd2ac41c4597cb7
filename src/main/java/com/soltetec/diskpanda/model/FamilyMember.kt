/*
 * Carries one member's record, including quota figures, and passes it between Android components
 * through a Parcel. writeToParcel writes every field in declaration order, and CREATOR reads them
 * back in that same order. Because of this, adding, removing or reordering a field means changing
 * both lists together, or later fields will be read from the wrong positions.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class FamilyMember(
    val is_master: Int? = null,
    val uid: String? = null,
    val avatar: String? = null,
    val username: String? = null,
    val quota: Long = 0,
    val update_time: Long = 0,
    val quota_used: Long = 0,
    var usedSpace: String? = null,
    val email: String? = null,
    val status: Int = 0
) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag precedes the nullable is_master value
        if (is_master == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(is_master)
        }
        parcel.writeString(uid)
        parcel.writeString(avatar)
        parcel.writeString(username)
        parcel.writeLong(quota)
        parcel.writeLong(update_time)
        parcel.writeLong(quota_used)
        parcel.writeString(usedSpace)
        parcel.writeString(email)
        parcel.writeInt(status)
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FamilyMember> {
        override fun createFromParcel(parcel: Parcel): FamilyMember {
            // The first readInt is the presence flag. A 0 gives a null is_master and skips the
            // second read, while a 1 reads the stored int.
            return FamilyMember(
                if (parcel.readInt()==0)null else parcel.readInt() ,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FamilyMember?> {
            return arrayOfNulls(size)
        }
    }

}
