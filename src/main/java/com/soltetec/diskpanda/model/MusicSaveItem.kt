package com.soltetec.diskpanda.model

/**
 * What the music player last played, saved as JSON under "last_music_item" so MainActivity can
 * restore it: a cloud file (fid, fid_org, shareFid, fromUid), a local folder (local, localPath,
 * currLocalFid) or an audio list (audioList, list_fid, owner_uid, audioLists, currPos).
 */
data class MusicSaveItem(
    val fid: String? = null,
    val fid_org: String? = null,
    val shareFid: String? = null,
    val fromUid: String? = null,
    val localPath: String? = null,
    val currLocalFid: String? = null,
    val list_fid: String? = null,
    val owner_uid: String? = null,
    val local: Boolean = false,
    val audioList: Boolean = false,
    val audioLists: ArrayList<AudioItem>? = null,
    val currPos: Int = 0
)
