/*
 * Carries a title's metadata between Android components by flattening it into a Parcel and
 * rebuilding it from one. writeToParcel writes the scalar fields in declaration order, then each
 * nullable nested value behind an int presence flag, and CREATOR.createFromParcel reads them back
 * in that same sequence, so the two methods must change together. The nested parent record and the
 * list items are written and read by their own writeToParcel and CREATOR, which must also stay
 * symmetric.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class IMDBInfo(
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
    val runtime: Int = 0,
    val parent_imdb_info: IMDBParentInfo? = null,
    val parent_imdb_id: String? = null,
    val recommend_list: ArrayList<RecommendMovie>? = null,
    val season_list: ArrayList<Int>? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IMDBInfo> {
            // Reads values in the exact order writeToParcel wrote them; any mismatch shifts every
            // later read onto the wrong field. For each optional part, takeIf consumes the
            // presence flag and yields null on 0, otherwise let reads the payload.
            override fun createFromParcel(parcel: Parcel): IMDBInfo {
                // A list written with size 0 gives the range 1..0, which is empty, so a non-null
                // empty ArrayList comes back; flag 1 then size 2 reads exactly two items.
                return IMDBInfo(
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
                    runtime = parcel.readInt(),
                    parent_imdb_info = parcel.takeIf { it.readInt() != 0 }?.let { IMDBParentInfo.CREATOR.createFromParcel(it) },
                    parent_imdb_id = parcel.readString(),
                    recommend_list = parcel.takeIf { it.readInt() != 0 }?.let { p ->
                        (1..p.readInt()).map { RecommendMovie.CREATOR.createFromParcel(p) }.toCollection(ArrayList())
                    },
                    season_list = parcel.takeIf { it.readInt() != 0 }?.let { p ->
                        (1..p.readInt()).map { p.readInt() }.toCollection(ArrayList())
                    }
                )
            }

            override fun newArray(size: Int): Array<IMDBInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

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
        // Presence flag: 0 means null, 1 means the parent record's fields follow inline and are
        // read back by IMDBParentInfo.CREATOR.
        if (parent_imdb_info == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            parent_imdb_info.writeToParcel(out, flags)
        }
        out.writeString(parent_imdb_id)
        if (recommend_list == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The count goes before the items so the reader knows how many to read.
            out.writeInt(recommend_list.size)
            recommend_list.forEach { recommend ->
                recommend.writeToParcel(out, flags)
            }
        }
        // Season numbers follow the flag and count as raw ints, so [1, 2] is written as 1, 2, 1,
        // 2.
        if (season_list == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(season_list.size)
            season_list.forEach { season ->
                out.writeInt(season)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
