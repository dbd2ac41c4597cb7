/*
 * Carries transcode queue state; only ffmpeg_status can change after construction.
 */
package com.soltetec.diskpanda.model

data class TranscodeStatus (
    var ffmpeg_status : Int = 0,
    val queue_count : Int = 0, // ffmpeg 队列数
    val wait_time: Long = 0, // 预计等待时间
    val notify_me_status : Int = 0,
    val vip_ranking: Int = 0
)
