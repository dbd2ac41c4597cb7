/*
 * Inherits all ijk playback from GSY's IjkPlayerManager unchanged and re-exposes that class's
 * static log-level setter under this class's name.
 */
package com.bradetro.videoplayer.player;

import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

/**
 * The app's ijk engine: GSY's IjkPlayerManager under a class of its own, so the player can tell
 * it apart from other managers (VideoPlayerView picks the English audio track only for it).
 */
public class CustomIjkPlayerManager extends IjkPlayerManager {

    /**
     * Sets ijkplayer's native log level (IjkMediaPlayer.IJK_LOG_*) for players made from now on.
     */
    public static void setLogLevel(int level) {
        IjkPlayerManager.setLogLevel(level);
    }
}
