/*
 * Tags each show or hide call with its cause.
 */
package com.bradetro.videoplayer.model

/**
 * Why the player controls are shown or hidden: a playback state change, the lock button, or a
 * touch gesture.
 */
enum class StageState {
    PlayState, Lock, Gesture
}
