/*
 * Carries uid, text and username as nullable strings and implements Parcelable by hand.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class Comment(
    val uid: String? = null,
    val text: String? = null,
    val username: String? = null
) : Parcelable {

    /**
     * Writes the three strings in constructor order, and createFromParcel reads them back in that
     * same order, so reordering either side swaps the fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(text)
        parcel.writeString(username)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = object : Parcelable.Creator<Comment> {
            override fun createFromParcel(parcel: Parcel): Comment {
                return Comment(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Comment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
