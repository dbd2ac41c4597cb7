/*
 * Describes one audio track held on the server and makes it Parcelable so it can travel in an
 * Intent or Bundle. The creator reads the fields back in the order they are written here.
 */
package com.bradetro.videoplayer.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An extra audio track the server holds for a video ("video_audio_list"). add_time is in
 * seconds, file_size in bytes; bitrate is ready to show ("640Kbps"); channel ("5.1"), format
 * ("AC3") and lang ("en") pick the icons shown for it.
 */
data class OnlineAudioTrack(
    var download_url: String? = null,
    var add_time: Long = 0L,
    var file_size: Long = 0L,
    var bitrate: String? = null,
    var channel: String? = null,
    var format: String? = null,
    var lang: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Field order is the parcel layout and must match createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel writes null strings as null and reads them back as null, so unset optional fields
        // stay null after the round trip.
        dest.writeString(download_url)
        // Both Longs are read with readLong; changing a field's type here means changing the
        // matching read in createFromParcel as well.
        dest.writeLong(add_time)
        dest.writeLong(file_size)
        dest.writeString(bitrate)
        dest.writeString(channel)
        dest.writeString(format)
        dest.writeString(lang)
    }

    companion object CREATOR : Parcelable.Creator<OnlineAudioTrack> {
        override fun createFromParcel(parcel: Parcel): OnlineAudioTrack {
            return OnlineAudioTrack(
                parcel.readString(), parcel.readLong(), parcel.readLong(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OnlineAudioTrack?> = arrayOfNulls(size)
    }
}
