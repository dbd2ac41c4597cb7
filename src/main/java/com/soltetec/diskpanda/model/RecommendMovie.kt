/*
 * Holds four nullable strings describing one recommended title and makes them Parcelable;
 * writeToParcel and the CREATOR companion must agree on the order title, imdb_id, poster, year.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class RecommendMovie(
    val title: String? = null,
    val imdb_id: String? = null,
    val poster: String? = null,
    val year: String? = null,
) : Parcelable {

    /**
     * Strings are written with no field tags, so only position identifies each value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(imdb_id)
        parcel.writeString(poster)
        parcel.writeString(year)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecommendMovie> {
        /**
         * Reads must follow the write order above exactly, or fields swap silently.
         */
        override fun createFromParcel(parcel: Parcel): RecommendMovie {
            return RecommendMovie(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RecommendMovie?> {
            return arrayOfNulls(size)
        }
    }
}
