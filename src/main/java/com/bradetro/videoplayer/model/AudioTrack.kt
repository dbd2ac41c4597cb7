/*
 * Holds one audio track's description and moves it through an Android Parcel. writeToParcel writes
 * the fields in a fixed order, and CREATOR.createFromParcel reads them back in that same order as
 * positional constructor arguments. Each of the three optional nested objects is preceded by a 1
 * or 0 flag, so the reader knows whether to call that type's CREATOR or use null.
 */
package com.bradetro.videoplayer.model

import android.os.Parcel
import android.os.Parcelable

data class AudioTrack(
    var language: String? = null,
    var bitstream: Int = 0, var channel: String? = null,
    var format: String? = null,
    var id: Int = 0,
    var exoAudioTrackInfo: ExoAudioTrackInfo? = null,
    var select: Boolean = false,
    var externalAudio: ExternalAudio? = null,
    var onlineAudioTrack: OnlineAudioTrack? = null,
    val type: Int = 0
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(language)
        dest.writeInt(bitstream)
        dest.writeString(channel)
        dest.writeString(format)
        dest.writeInt(id)
        // The 0/1 marker comes before the nested data because createFromParcel reads it first to
        // decide whether to parse an ExoAudioTrackInfo at all.
        if (exoAudioTrackInfo == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            exoAudioTrackInfo!!.writeToParcel(dest, flags)
        }
        dest.writeInt(if (select) 1 else 0)
        if (externalAudio == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            externalAudio!!.writeToParcel(dest, flags)
        }
        if (onlineAudioTrack == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            onlineAudioTrack!!.writeToParcel(dest, flags)
        }
        dest.writeInt(type)
    }

    companion object CREATOR : Parcelable.Creator<AudioTrack> {
        override fun createFromParcel(parcel: Parcel): AudioTrack {
            // Argument order must mirror writeToParcel exactly: a Parcel carries no field names,
            // so one reordered write shifts every later read.
            return AudioTrack(
                parcel.readString(), parcel.readInt(),
                parcel.readString(), parcel.readString(), parcel.readInt(),
                if (parcel.readInt() == 0) null else ExoAudioTrackInfo.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else ExternalAudio.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else OnlineAudioTrack.CREATOR.createFromParcel(parcel),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AudioTrack?> = arrayOfNulls(size)
    }
}
