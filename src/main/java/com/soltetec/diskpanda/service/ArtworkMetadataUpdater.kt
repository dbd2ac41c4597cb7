/*
 * Builds a media-session metadata record for a downloaded file when invoked with artwork, then
 * sets it on the service's media session. Title and media id come from the DownloadFile, duration
 * from the service's player, and the bitmap becomes album art.
 */
package com.soltetec.diskpanda.service

import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import com.soltetec.diskpanda.model.download.DownloadFile

class ArtworkMetadataUpdater(val it: DownloadFile, val service: MusicPlayService) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        val title: String = it.fileName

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
        // Genre, artist, album artist and album are set to empty strings, because no tag data is
        // read for a download.
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_GENRE,
            ""
        )
        builder.putLong(
            MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER,
            1
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_ARTIST,
            ""
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST,
            ""
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_ALBUM,
            ""
        )

        // Length is read from the player at call time, so it reflects whatever media the player
        // holds at that moment.
        builder.putLong(
            MediaMetadataCompat.METADATA_KEY_DURATION,
            service.vlcPlayer.length
        )

        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)

        // With no media session, the built metadata is discarded.
        if (service.mediaSession != null) service.mediaSession!!.setMetadata(builder.build())
    }
}
