/*
 * Lists the engines a player can be built on, plus AUTO.
 */
package com.bradetro.videoplayer.model

/**
 * Playback engine chosen in the player settings; AUTO lets the player pick (VLC).
 */
enum class PlayerEngine {
    AUTO, IJK, VLC, EXO
}
