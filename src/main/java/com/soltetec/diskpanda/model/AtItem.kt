/*
 * Carries a uid and username pair that can be passed through Android Parcels; the Parcel
 * constructor mirrors writeToParcel.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class AtItem(
    val uid: String? = null,
    val username:String? = null
) : Parcelable {
    /**
     * Reads uid, then username, the same order writeToParcel writes them; changing either order
     * would swap the two fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Null fields are allowed, since writeString accepts null and readString returns it back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(username)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR, as Parcelable requires, so the platform can rebuild AtItem objects and
     * arrays.
     */
    companion object CREATOR : Parcelable.Creator<AtItem> {
        override fun createFromParcel(parcel: Parcel): AtItem {
            return AtItem(parcel)
        }

        override fun newArray(size: Int): Array<AtItem?> {
            return arrayOfNulls(size)
        }
    }
}
