/*
 * Carries a uid and imdb_id pair that Android can pass between components through a Parcel, as two
 * strings in a fixed order.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class VideoBindInfo(
    val uid: String? = null,
    val imdb_id: String? = null): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(imdb_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoBindInfo> {
        override fun createFromParcel(parcel: Parcel): VideoBindInfo {
            // Reads must follow the writeToParcel order, uid first and then imdb_id, or the two
            // values swap.
            return VideoBindInfo(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<VideoBindInfo?> {
            return arrayOfNulls(size)
        }
    }
}
