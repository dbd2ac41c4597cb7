// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java, not served by Maven Central): only
// the members this app calls, implements or overrides. The one video manager of the process: it
// makes a player manager from PlayerFactory for each prepare, hands it the options, the surface and
// the init-success listener, and passes playback calls on to it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.Message;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.BasePlayerManager;
import com.shuyu.gsyvideoplayer.player.IPlayerInitSuccessListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GSYVideoManager implements GSYVideoViewBridge {
    private static GSYVideoManager videoManager;

    private Context context;
    private IPlayerManager playerManager;
    private IPlayerInitSuccessListener playerInitSuccessListener;
    private List<VideoOptionModel> optionModelList = new ArrayList<>();
    private WeakReference<GSYMediaPlayerListener> listener;
    private WeakReference<GSYMediaPlayerListener> lastListener;
    private int lastState;
    private Surface surface;

    private GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setPlayerInitSuccessListener(IPlayerInitSuccessListener listener) {
        this.playerInitSuccessListener = listener;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList != null ? optionModelList : new ArrayList<>();
    }

    /** Stops whatever is playing: the playing view is told it completed, the player is released. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        if (manager.listener() != null) {
            manager.listener().onCompletion();
        }
        manager.releaseMediaPlayer();
    }

    /**
     * Closes a full-window copy of a video view. This stand-in never makes such copies (the app
     * goes full screen in place, in VideoPlayerOrientationView), so there is none to close.
     */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener == null ? null : new WeakReference<>(lastListener);
        if (lastListener instanceof GSYVideoView) {
            lastState = ((GSYVideoView) lastListener).getCurrentState();
        }
    }

    @Override
    public int getLastState() {
        return lastState;
    }

    @Override
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache,
                        File cachePath) {
        // Release and setup here run at once on the calling thread, whereas GSYVideoPlayer's
        // manager posts prepare and release to its own handler thread.
        releaseMediaPlayer();
        IPlayerManager manager = PlayerFactory.getPlayManager();
        if (manager instanceof BasePlayerManager) {
            ((BasePlayerManager) manager).setPlayerInitSuccessListener(playerInitSuccessListener);
        }
        Message msg = Message.obtain();
        msg.obj = new GSYModel(url, mapHeadData, loop, speed, cache, cachePath);
        // Set first: the init-success listener, called from initVideoPlayer, asks getPlayer().
        playerManager = manager;
        try {
            manager.initVideoPlayer(context, msg, optionModelList, null);
            if (speed != 1f) {
                manager.setSpeed(speed, false);
            }
            if (surface != null) {
                showDisplay(surface);
            }
        } catch (RuntimeException e) {
            playerManager = null;
            GSYMediaPlayerListener current = listener();
            if (current != null) {
                current.onError(-1, 0);
            }
        }
    }

    @Override
    public IPlayerManager getPlayer() {
        return playerManager;
    }

    @Override
    public void start() {
        if (playerManager != null) {
            playerManager.start();
        }
    }

    @Override
    public void pause() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    @Override
    public void seekTo(long time) {
        if (playerManager != null) {
            playerManager.seekTo(time);
        }
    }

    @Override
    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return playerManager != null ? playerManager.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return playerManager != null ? playerManager.getDuration() : 0;
    }

    @Override
    public int getBufferedPercentage() {
        return playerManager != null ? playerManager.getBufferedPercentage() : 0;
    }

    @Override
    public long getNetSpeed() {
        return playerManager != null ? playerManager.getNetSpeed() : 0;
    }

    @Override
    public int getVideoWidth() {
        return playerManager != null ? playerManager.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return playerManager != null ? playerManager.getVideoHeight() : 0;
    }

    @Override
    public int getVideoSarNum() {
        return playerManager != null ? playerManager.getVideoSarNum() : 0;
    }

    @Override
    public int getVideoSarDen() {
        return playerManager != null ? playerManager.getVideoSarDen() : 0;
    }

    @Override
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (playerManager != null) {
            if (surface == null) {
                playerManager.releaseSurface();
            }
            showDisplay(surface);
        }
    }

    private void showDisplay(Surface surface) {
        Message msg = Message.obtain();
        msg.obj = surface;
        playerManager.showDisplay(msg);
    }

    @Override
    public void setSpeed(float speed, boolean soundTouch) {
        if (playerManager != null) {
            playerManager.setSpeed(speed, soundTouch);
        }
    }

    @Override
    public void releaseMediaPlayer() {
        if (playerManager != null) {
            IPlayerManager old = playerManager;
            playerManager = null;
            try {
                old.release();
            } catch (RuntimeException e) {
                // a player that failed half way through its setup has nothing more to release
            }
        }
    }
}
