/*
 * Carries one selectable Exo audio track as a Parcelable so it can travel inside an Intent or
 * Bundle. The two Bundles hold the Exo objects in a form a Parcel can store.
 */
package com.bradetro.videoplayer.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * An audio track of the ExoPlayer engine: the renderer it plays on, its group and index in that
 * renderer's track groups, and the track's Format and TrackGroup saved with toBundle() (rebuilt
 * with Format.CREATOR / TrackGroupArray.CREATOR).
 */
data class ExoAudioTrackInfo(
    var renderIndex: Int = 0,
    var groupIndex: Int = 0,
    var trackIndex: Int = 0,
    var format: Bundle? = null,
    var trackGroup: Bundle? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Field order is the parcel layout and must match createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(renderIndex)
        dest.writeInt(groupIndex)
        dest.writeInt(trackIndex)
        // Parcel writes a null Bundle as null and reads it back as null, so an entry without
        // format or group survives the round trip.
        dest.writeBundle(format)
        dest.writeBundle(trackGroup)
    }

    companion object CREATOR : Parcelable.Creator<ExoAudioTrackInfo> {
        override fun createFromParcel(parcel: Parcel): ExoAudioTrackInfo {
            // The Bundles are read with this class's loader rather than the default one.
            val loader = ExoAudioTrackInfo::class.java.classLoader
            return ExoAudioTrackInfo(
                parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readBundle(loader), parcel.readBundle(loader)
            )
        }

        override fun newArray(size: Int): Array<ExoAudioTrackInfo?> = arrayOfNulls(size)
    }
}
