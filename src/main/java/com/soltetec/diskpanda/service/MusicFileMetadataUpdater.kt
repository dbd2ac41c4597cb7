/*
 * Builds media-session metadata for a streamed MusicFile when invoked with artwork, and sets it on
 * the service's media session if one exists. Tag fields supply the title, artist, album artist and
 * album, and the duration comes from the service's player at call time.
 */
package com.soltetec.diskpanda.service

import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import com.soltetec.diskpanda.model.MusicFile

class MusicFileMetadataUpdater(val it: MusicFile,val service: MusicPlayService) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        // A null or blank tag title falls back to file_name, so a tag title of "  " shows the file
        // name instead.
        val title: String? = if (it.tags?.title.isNullOrBlank())
            it.file_name
        else it.tags?.title

        val builder = MediaMetadataCompat.Builder()
        // To provide most control over how an item is displayed set the
        // display fields in the metadata

        builder.putString(
            MediaMetadataCompat.METADATA_KEY_TITLE,
            title
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
            it.fid
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_GENRE,
            ""
        )
        builder.putLong(
            MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER,
            1
        )
        // When tags is null, artist, album artist and album are each passed as null rather than as
        // empty strings.
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_ARTIST,
            it.tags?.artist
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST,
            it.tags?.album_artist
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_ALBUM,
            it.tags?.album
        )
        builder.putLong(
            MediaMetadataCompat.METADATA_KEY_DURATION,
            service.vlcPlayer.length
        )

        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)

        if (service.mediaSession != null) service.mediaSession!!.setMetadata(builder.build())
    }
}
