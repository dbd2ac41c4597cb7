/*
 * Describes an externally added audio file and flattens it into a Parcel, which lets AudioTrack
 * embed it. writeToParcel writes the eight fields in declaration order, and createFromParcel reads
 * them back positionally.
 */
package com.bradetro.videoplayer.model

import android.os.Parcel
import android.os.Parcelable

data class ExternalAudio(
    val fileName: String? = null, val select: Boolean = false, val addTime: Long = 0L,
    val fileSize: Long = 0L, val fid: String? = null, val fidOrg: String? = null,
    val fromUid: String? = null, var url: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fileName)
        // The flag is stored as 1 or 0, and the reader tests for nonzero, so any nonzero int
        // restores true.
        dest.writeInt(if (select) 1 else 0)
        dest.writeLong(addTime)
        dest.writeLong(fileSize)
        dest.writeString(fid)
        dest.writeString(fidOrg)
        dest.writeString(fromUid)
        dest.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<ExternalAudio> {
        override fun createFromParcel(parcel: Parcel): ExternalAudio {
            // Reads follow the write order, with addTime read before fileSize. If the two Longs
            // were swapped, the values would be silently exchanged rather than cause a failure.
            return ExternalAudio(
                parcel.readString(), parcel.readInt() != 0, parcel.readLong(), parcel.readLong(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ExternalAudio?> = arrayOfNulls(size)
    }
}
