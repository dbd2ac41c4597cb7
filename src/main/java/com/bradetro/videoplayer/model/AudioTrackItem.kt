/*
 * Groups a name, an integer type and a list of AudioTrack entries, with no parceling.
 */
package com.bradetro.videoplayer.model

import java.util.ArrayList

data class AudioTrackItem(
    val name: String? = null,
    val list: ArrayList<AudioTrack>? = null,
    val type: Int = 0
)
