/*
 * On a successful IMDb lookup, stores the VideoInfo on the view model and publishes the IMDb id,
 * file name and title.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.bradetro.videoplayer.livedata.ImdbInfoLiveData
import com.soltetec.diskpanda.model.VideoInfo

internal class ImdbInfoSuccess(
    private val model: VideoPlayVideoModel,
    private val fileName: String?
) : (VideoInfo) -> Unit {
    override fun invoke(it: VideoInfo) {
        model.currVideoInfo = it
        // A missing imdb_info gives an empty id and title, the same shape ImdbInfoFailure posts.
        ImdbInfoLiveData.get().value = hashMapOf<String, String>(
            "imdbId" to (it.imdb_info?.imdb_id ?: ""),
            "fileName" to (fileName ?: ""),
            "videoName" to (it.imdb_info?.title ?: "")
        )
    }
}
