/*
 * Holds playback progress values lastTime, seconds, runtime and over, each defaulting to zero.
 */
package com.soltetec.diskpanda.model

data class VideoServerProgress(
    val lastTime: Long = 0L,
    val seconds: Long = 0L,
    val runtime: Long = 0,
    val over: Int = 0
)
