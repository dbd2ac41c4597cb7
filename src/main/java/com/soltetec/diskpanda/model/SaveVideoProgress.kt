package com.soltetec.diskpanda.model

/**
 * A playback position the player saved on leaving a video: progress and duration in seconds,
 * time the moment of saving in epoch seconds.
 */
data class SaveVideoProgress(
    val progress: Int = 0,
    val duration: Int = 0,
    val fid: String? = null,
    val time: Long = 0
)
