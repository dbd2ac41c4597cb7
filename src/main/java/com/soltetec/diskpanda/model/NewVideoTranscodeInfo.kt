package com.soltetec.diskpanda.model

import com.bradetro.videoplayer.model.OnlineAudioTrack

/**
 * Answer of the video play-info query: the play addresses of the video in its qualities and its
 * audio tracks. Either list is null or empty when the server has none.
 */
data class NewVideoTranscodeInfo(
    val downloadOriginUrls: ArrayList<DownloadUrl>? = null,
    val audioTrack: ArrayList<OnlineAudioTrack>? = null
)
