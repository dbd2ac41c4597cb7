// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java, not served by Maven Central): only
// the members this app calls, implements or overrides. The default engine: an IjkMediaPlayer (which
// hands on to android.media.MediaPlayer) whose events go to the view GSYVideoManager is playing
// for. Of the options it honours "seek-at-start" (milliseconds), applied when the player is
// prepared.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class IjkPlayerManager extends BasePlayerManager {
    private static int logLevel = IjkMediaPlayer.IJK_LOG_SILENT;

    private IjkMediaPlayer mediaPlayer;
    private int bufferedPercent;
    private boolean released;

    /** Kept only: the android.media.MediaPlayer behind this stand-in has no native log to tune. */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void initVideoPlayer(Context context, Message msg, List<VideoOptionModel> optionModelList,
                                ICacheManager cacheManager) {
        GSYModel model = (GSYModel) msg.obj;
        long seekAtStart = 0;
        if (optionModelList != null) {
            for (VideoOptionModel option : optionModelList) {
                if (option.getCategory() == IjkMediaPlayer.OPT_CATEGORY_PLAYER
                        && "seek-at-start".equals(option.getName())) {
                    try {
                        seekAtStart = Long.parseLong(option.getValueString().trim());
                    } catch (RuntimeException e) {
                        seekAtStart = 0;
                    }
                }
            }
        }
        final long startPosition = seekAtStart;
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setLooping(model.isLooping());
        mediaPlayer.setOnPreparedListener(mp -> {
            if (startPosition > 0) {
                mp.seekTo(startPosition);
            }
            GSYMediaPlayerListener l = viewListener();
            if (l != null) {
                l.onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            GSYMediaPlayerListener l = viewListener();
            if (l != null) {
                l.onAutoCompletion();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            bufferedPercent = percent;
            GSYMediaPlayerListener l = viewListener();
            if (l != null) {
                l.onBufferingUpdate(percent);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            GSYMediaPlayerListener l = viewListener();
            if (l != null) {
                l.onSeekComplete();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height, sarNum, sarDen) -> {
            GSYMediaPlayerListener l = viewListener();
            if (l != null) {
                l.onVideoSizeChanged();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            GSYMediaPlayerListener l = viewListener();
            if (l != null) {
                l.onError(what, extra);
            }
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            GSYMediaPlayerListener l = viewListener();
            if (l != null) {
                l.onInfo(what, extra);
            }
            return false;
        });
        initSuccess(model);
        try {
            mediaPlayer.setDataSource(context, Uri.parse(model.getUrl()),
                    model.getMapHeadData() != null ? model.getMapHeadData() : new HashMap<>());
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            GSYMediaPlayerListener l = viewListener();
            if (l != null) {
                l.onError(-1, 0);
            }
        }
    }

    /** The listener only while this manager is still the one playing. */
    private GSYMediaPlayerListener viewListener() {
        if (released || GSYVideoManager.instance().getPlayer() != this) {
            return null;
        }
        return GSYVideoManager.instance().listener();
    }

    @Override
    public void showDisplay(Message msg) {
        if (mediaPlayer != null && !released) {
            mediaPlayer.setSurface((Surface) msg.obj);
        }
    }

    @Override
    public void setSpeed(float speed, boolean soundTouch) {
        // The soundTouch flag is ignored here; GSYVideoPlayer's ijk manager uses it to turn on
        // ijk's soundtouch option, which keeps the pitch at other speeds.
        if (mediaPlayer != null && !released && speed > 0) {
            try {
                mediaPlayer.setSpeed(speed);
            } catch (RuntimeException e) {
                // not yet prepared; GSYVideoView passes the speed again on its next change
            }
        }
    }

    @Override
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        setSpeed(speed, soundTouch);
    }

    @Override
    public void setNeedMute(boolean needMute) {
        setVolume(needMute ? 0f : 1f, needMute ? 0f : 1f);
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null && !released) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void releaseSurface() {
        if (mediaPlayer != null && !released) {
            mediaPlayer.setSurface(null);
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null && !released) {
            released = true;
            mediaPlayer.release();
        }
    }

    @Override
    public int getBufferedPercentage() {
        return bufferedPercent;
    }

    /** android.media.MediaPlayer reports no download speed, so there is none to give. */
    @Override
    public long getNetSpeed() {
        return 0;
    }

    @Override
    public void start() {
        if (mediaPlayer != null && !released) {
            mediaPlayer.start();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null && !released) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && !released) {
            mediaPlayer.pause();
        }
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer != null && !released ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer != null && !released ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && !released && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null && !released) {
            mediaPlayer.seekTo(time);
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && !released ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && !released ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoSarNum() {
        return mediaPlayer != null ? mediaPlayer.getVideoSarNum() : 1;
    }

    @Override
    public int getVideoSarDen() {
        return mediaPlayer != null ? mediaPlayer.getVideoSarDen() : 1;
    }

    @Override
    public boolean isSurfaceSupportLockCanvas() {
        return true;
    }

    public IjkTrackInfo[] getTrackInfo() {
        return mediaPlayer != null && !released ? mediaPlayer.getTrackInfo() : new IjkTrackInfo[0];
    }

    /** Index (in getTrackInfo) of the selected track of this type, or -1. */
    public int getSelectedTrack(int trackType) {
        return mediaPlayer != null && !released ? mediaPlayer.getSelectedTrack(trackType) : -1;
    }
}
