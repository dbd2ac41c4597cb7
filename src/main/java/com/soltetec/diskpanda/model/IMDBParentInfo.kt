/*
 * Holds the same scalar title fields as IMDBInfo, without its nested parent or lists, and moves
 * them through a Parcel. writeToParcel writes the thirteen fields in declaration order, and
 * CREATOR.createFromParcel reads them back in the same order with matching read calls. Reordering
 * or adding a field therefore means editing both methods.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class IMDBParentInfo(
    val imdb_id: String? = null,
    val type: Int = 0,
    val season: Int = 0,
    val episode: Int = 0,
    val content_rating: String? = null,
    val release_date: String? = null,
    val title: String? = null,
    val description: String? = null,
    val poster: String? = null,
    val year: String? = null,
    val rating: Float = 0f,
    val cats: String? = null,
    val runtime: Int = 0
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IMDBParentInfo> {
            // IMDBInfo.CREATOR also calls this in the middle of a parcel after it reads a nonzero
            // presence flag, so this must consume exactly the values writeToParcel writes and
            // nothing more.
            override fun createFromParcel(parcel: Parcel): IMDBParentInfo {
                return IMDBParentInfo(
                    imdb_id = parcel.readString(),
                    type = parcel.readInt(),
                    season = parcel.readInt(),
                    episode = parcel.readInt(),
                    content_rating = parcel.readString(),
                    release_date = parcel.readString(),
                    title = parcel.readString(),
                    description = parcel.readString(),
                    poster = parcel.readString(),
                    year = parcel.readString(),
                    rating = parcel.readFloat(),
                    cats = parcel.readString(),
                    runtime = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<IMDBParentInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * No presence flag or length is written here; the enclosing IMDBInfo supplies the flag, and
     * the nullable strings rely on Parcel's own null handling in writeString and readString.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(imdb_id)
        out.writeInt(type)
        out.writeInt(season)
        out.writeInt(episode)
        out.writeString(content_rating)
        out.writeString(release_date)
        out.writeString(title)
        out.writeString(description)
        out.writeString(poster)
        out.writeString(year)
        out.writeFloat(rating)
        out.writeString(cats)
        out.writeInt(runtime)
    }
}
