// Stand-in for ijkplayer-java (tv.danmaku.ijk.media:ijkplayer-java, JCenter only, not served by
// Maven Central): only the members this app calls or implements. ijkplayer is native FFmpeg code;
// this stand-in hands playback on to android.media.MediaPlayer (which Robolectric shadows),
// including its track selection. Options set through GSY are read by IjkPlayerManager, not here.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
    /** Log level that turns ijkplayer's native logging off. */
    public static final int IJK_LOG_SILENT = 8;
    /** Option category of player options such as "seek-at-start". */
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final MediaPlayer player = new MediaPlayer();
    private int videoWidth;
    private int videoHeight;

    public IjkMediaPlayer() {
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
        });
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    public void setSpeed(float speed) {
        // Speed goes through PlaybackParams here, which android.media.MediaPlayer accepts only
        // from API 23; ijkplayer sets it natively.
        PlaybackParams params = player.getPlaybackParams();
        player.setPlaybackParams(params.setSpeed(speed));
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void seekTo(long msec) {
        // Positions outside the int range are clamped here because android.media.MediaPlayer seeks
        // by int; ijkplayer seeks by long.
        player.seekTo((int) Math.min(Integer.MAX_VALUE, Math.max(0, msec)));
    }

    /** Queries made in a state where MediaPlayer refuses them read as not playing / 0. */
    @Override
    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public long getCurrentPosition() {
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return Math.max(0, player.getDuration());
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        return videoWidth != 0 ? videoWidth : player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return videoHeight != 0 ? videoHeight : player.getVideoHeight();
    }

    /** android.media.MediaPlayer reports no sample aspect ratio; pixels are taken as square. */
    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public IjkTrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] infos;
        try {
            infos = player.getTrackInfo();
        } catch (IllegalStateException e) {
            infos = null;
        }
        IjkTrackInfo[] tracks = new IjkTrackInfo[infos == null ? 0 : infos.length];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = IjkTrackInfo.from(infos[i]);
        }
        return tracks;
    }

    /** Index (in getTrackInfo) of the selected track of this type, or -1. */
    public int getSelectedTrack(int trackType) {
        try {
            return player.getSelectedTrack(trackType);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public void selectTrack(int track) {
        if (track >= 0) {
            player.selectTrack(track);
        }
    }

    public void deselectTrack(int track) {
        if (track < 0) {
            return;
        }
        try {
            player.deselectTrack(track);
        } catch (RuntimeException e) {
            // android.media.MediaPlayer can only deselect subtitle tracks; an audio track stays
            // until another one is selected
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null
                : (mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : mp -> listener.onSeekComplete(this));
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            if (listener != null) {
                listener.onVideoSizeChanged(this, width, height, 1, 1);
            }
        });
    }

    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnInfoListener(OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }
}
