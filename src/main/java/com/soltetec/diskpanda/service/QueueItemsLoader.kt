/*
 * Turns the service's current playlist into a list of media-session queue items. service.localFile
 * picks the source: offlineFiles for downloaded files or fileItems for streamed ones. Each entry's
 * position in its list becomes its queue id.
 */
package com.soltetec.diskpanda.service

import android.net.Uri
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.MediaSessionCompat.QueueItem
import java.io.File
import java.util.LinkedList

class QueueItemsLoader(val service: MusicPlayService) {

    suspend fun load(): LinkedList<MediaSessionCompat.QueueItem> {

        val metaDataQueueItems = LinkedList<MediaSessionCompat.QueueItem>()

        // Only one source list is read per call, and the other is ignored.
        if (service.localFile) {
            service.offlineFiles.forEachIndexed { index, downloadFile ->
                val title = downloadFile.fileName

                MediaDescriptionCompat.Builder().apply {
                    setTitle(title)
                    setDescription("")
                    setIconBitmap(null)
                    // The URI is parsed from a plain filesystem path joined from localPath and
                    // fileName, so it has no scheme.
                    setMediaUri(
                        Uri.parse(
                            File(
                                downloadFile.localPath,
                                downloadFile.fileName
                            ).path
                        )
                    )

                    setMediaId(downloadFile.fid)
                }.also {
                    // Queue ids follow list order, so the third file gets id 2, matching its
                    // index.
                    metaDataQueueItems.add(QueueItem(it.build(), index.toLong()))
                }

            }
        } else {
            service.fileItems.forEachIndexed { index, musicFile ->
                val title = if (musicFile.tags?.title.isNullOrBlank()) {
                    musicFile.file_name
                } else musicFile.tags?.title


                MediaDescriptionCompat.Builder().apply {
                    setTitle(title)

                    setDescription(
                        service.getMediaDescription(
                            musicFile.tags?.artist,
                            musicFile.tags?.album
                        )
                    )

                    setIconBitmap(null)

                    setMediaUri(Uri.parse(musicFile.download_url))

                    setMediaId(musicFile.fid)
                }.also {
                    metaDataQueueItems.add(QueueItem(it.build(), index.toLong()))
                }

            }
        }
        // Returns a new list on each call, and an empty source list yields an empty queue.
        return metaDataQueueItems
    }
}
