/*
 * Holds one video's details as optional parts: binding, file, stream, audio tracks, image info,
 * bitrate curve values and EXIF entries, each defaulting to null.
 */
package com.soltetec.diskpanda.model

data class VideoDetail(
    val bind: VideoImdbInfo? = null,
    val file_info: VideoDetailFileInfo? = null,
    val type: String? = null,
    val febbox_info: VideoDetailVideoInfo? = null,
    val audio_list: ArrayList<VideoDetailAudioTrack>? = null,
    val info: ImageInfo? = null,
    //比特率曲线的信息
    val bitrate_curve : ArrayList<Float>? = null,
    val exif : ArrayList<ExifInfo>? = null
)
