/*
 * Contract between a player view and BaseVideoController. The base controller itself calls only
 * start, pause, isPlaying, the three full-screen methods and retry; the rest serve other callers.
 * Track methods are typed with both libVLC descriptions and IjkTrackInfo, so callers deal with
 * either library's track types.
 */
package com.bradetro.videoplayer.view;

import android.graphics.Bitmap;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.RendererItem;
import org.videolan.libvlc.interfaces.IMedia;

import java.util.List;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * What the on-screen controller (BaseVideoController) asks of the player view it drives.
 * Positions and durations are in ms.
 */
public interface MediaPlayerControl {

    void start();

    void pause();

    long getVideoDuration();

    long getCurrentPosition();

    void seekTo(long position);

    boolean isPlaying();

    boolean isPause();

    int getBufferedPercentage();

    /**
     * Loading progress as shown while buffering, e.g. "120KB/S" or "45 %".
     */
    String getBufferProgress();

    /**
     * Network speed in bytes per second.
     */
    long getTcpSpeed();

    void startFullScreen();

    void stopFullScreen();

    boolean isFullScreen();

    String getTitle();

    void setTitle(String title);

    void setLock(boolean isLocked);

    void setMute(boolean isMute);

    boolean isMute();

    int getVolume();

    void setVolume(int volume);

    int[] getVideoSize();

    void setScreenScale(int screenScale);

    void setMirrorRotation(boolean enable);

    void setEnableHardCodec(boolean enableHardCodec);

    Bitmap doScreenShot();

    /**
     * Plays the source again from the start.
     */
    void refresh();

    /**
     * Tries the source again after an error.
     */
    void retry();

    void retryPlay();

    void releaseView();

    void updateVideoView();

    /**
     * The controller's actions also need the reverse link: BaseVideoController.setMediaPlayer
     * gives it this control.
     */
    void setVideoController(BaseVideoController mediaController);

    List<MediaPlayer.TrackDescription> getAudioTracks();

    IMedia.AudioTrack[] getTrackInfo();

    IjkTrackInfo[] getIjkTrackInfo();

    void setTrackInfo(int track);

    int getCurrTrack();

    int getCurrAudioIndex();

    int addAudioTrack(String url);

    void addSubtitleTrack(String url, boolean select);

    long getAudioDelay();

    void setAudioDelay(long audioDelay);

    void setRenderer(RendererItem item);
}
