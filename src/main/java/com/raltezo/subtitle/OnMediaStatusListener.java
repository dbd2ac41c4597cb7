/*
 * Callbacks a subtitle view polls to learn whether the player is prepared, playing, and where it
 * is.
 */
package com.raltezo.subtitle;

/**
 * What a subtitle view asks of the player it follows.
 */
public interface OnMediaStatusListener {

    /**
     * Playback position in ms.
     */
    long getCurrentPosition();

    boolean isPrepared();

    boolean isPlaying();
}
