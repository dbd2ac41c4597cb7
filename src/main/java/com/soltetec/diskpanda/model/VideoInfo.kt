/*
 * Carries bind, imdb_info, last_play_file and file_list through a Parcel. writeToParcel writes the
 * fields in a fixed order and puts a 0/1 presence flag before bind, imdb_info and file_list.
 * createFromParcel reads them back in exactly that order, so the two methods must change together.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class VideoInfo(
    val bind: VideoBindInfo? = null,
    val imdb_info: IMDBInfo? = null,
    val last_play_file: FilePreviewModel? = null,
    val file_list: ArrayList<FilePreviewModel>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (bind == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // bind is written inline with no class name, so the reader must use
            // VideoBindInfo.CREATOR instead of readParcelable.
            bind.writeToParcel(dest, flags)
        }
        if (imdb_info == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            imdb_info.writeToParcel(dest, flags)
        }
        // last_play_file has no presence flag because writeParcelable records null by itself.
        dest.writeParcelable(last_play_file, flags)
        if (file_list == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size comes before the items so the reader knows how many entries to read; a list
            // of 3 writes 1, then 3, then three entries.
            dest.writeInt(file_list.size)
            for (item in file_list) {
                dest.writeParcelable(item, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<VideoInfo> {
        override fun createFromParcel(parcel: Parcel): VideoInfo {
            // Kotlin evaluates the arguments left to right, which matches the order in which
            // writeToParcel wrote the flags and values.
            return VideoInfo(
                if (parcel.readInt() == 0) null else VideoBindInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else IMDBInfo.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(VideoInfo::class.java.classLoader),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val list = ArrayList<FilePreviewModel?>()
                    repeat(parcel.readInt()) {
                        val item = parcel.readParcelable<FilePreviewModel>(VideoInfo::class.java.classLoader)
                        list.add(item)
                    }
                    // Entries read from the parcel may be null; they are kept as they are
                    @Suppress("UNCHECKED_CAST")
                    list as ArrayList<FilePreviewModel>
                }
            )
        }

        override fun newArray(size: Int): Array<VideoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
