// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java, not served by Maven Central): only
// the members this app calls, implements or overrides. The base video view: a FrameLayout that
// inflates the subclass's layout over a render container, keeps the source set by setUp, and runs a
// small state machine (normal, preparing, playing, buffering, paused, complete, error) through
// setStateAndUi while the shared video manager (getGSYVideoManager) plays. Subclasses set
// mCurrentState in setStateAndUi, as the app's VideoPlayerView does.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class GSYVideoView extends FrameLayout
        implements GSYMediaPlayerListener, IGSYSurfaceListener, MeasureHelper.MeasureFormVideoParamsListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected AudioManager mAudioManager;
    /** Holds the render view (or, for VLC, the app's VLCVideoLayout); under the inflated layout. */
    protected ViewGroup mTextureViewContainer;
    protected GSYRenderView mTextureView;
    protected int mRotate;
    /** The real library's OpenGL render settings; handed on but unused by this stand-in. */
    protected Object mEffectFilter;
    protected float[] mMatrixGL;
    protected Object mRenderer;
    protected int mMode;

    protected int mCurrentState = -1;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle = "";
    protected boolean mCache;
    protected File mCachePath;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected boolean mLooping;
    protected float mSpeed = 1f;
    protected boolean mSoundTouch;
    protected long mSeekOnStart = -1;
    protected long mCurrentPosition;
    protected int mBufferPoint;
    protected int mBackUpPlayingBufferState = -1;
    protected boolean mIfCurrentIsFullscreen;
    protected long mSaveChangeViewTIme;
    /**
     * Nothing in this stub ever calls it, while the real view reports prepare, completion and
     * playback errors to this callback.
     */
    protected VideoAllCallBack mVideoAllCallBack;

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
        // Only permanent loss is handled here; the real view also reacts when focus comes back and
        // pauses on transient loss.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            onLossAudio();
        }
    };

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // ----- what subclasses supply -----

    /** The controls layout inflated over the render container; 0 or less for none. */
    public abstract int getLayoutId();

    public abstract GSYVideoViewBridge getGSYVideoManager();

    /** Records the new state (in mCurrentState) and updates the controls. */
    protected abstract void setStateAndUi(int state);

    public abstract void startPlayLogic();

    /** Adds the render view to mTextureViewContainer when playback is prepared. */
    protected abstract void addTextureView();

    protected abstract void setSmallVideoTextureView();

    protected abstract boolean backFromFull(Context context);

    /** Audio focus was lost for good (another app plays). */
    protected abstract void onLossAudio();

    protected abstract void releaseVideos();

    // ----- setup -----

    protected void init(Context context) {
        mContext = context;
        if (getLayoutId() > 0) {
            View.inflate(context, getLayoutId(), this);
        }
        FrameLayout container = new FrameLayout(context);
        addView(container, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextureViewContainer = container;
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData,
                         String title) {
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        if (mapHeadData != null && mapHeadData != mMapHeadData) {
            mMapHeadData = new HashMap<>(mapHeadData);
        }
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public long getSeekOnStart() {
        return mSeekOnStart;
    }

    /** Starts preparing mUrl on the shared manager; this view becomes its listener. */
    protected void prepareVideo() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        GSYMediaPlayerListener previous = manager.listener();
        if (previous != null && previous != this) {
            previous.onCompletion();
        }
        manager.setListener(this);
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // The real prepareVideo also sets the window's keep-screen-on flag; this stub leaves the
        // screen's timeout alone.
        addTextureView();
        mBackUpPlayingBufferState = -1;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache, mCachePath);
    }

    // ----- playback controls -----

    public void seekTo(long position) {
        try {
            getGSYVideoManager().seekTo(position);
        } catch (RuntimeException e) {
            // not seekable in the player's current state
        }
    }

    public void setSpeed(float speed, boolean soundTouch) {
        mSpeed = speed;
        mSoundTouch = soundTouch;
        getGSYVideoManager().setSpeed(speed, soundTouch);
    }

    public int getDuration() {
        try {
            return (int) getGSYVideoManager().getDuration();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The playing position in milliseconds (the saved one while paused or between players). */
    public long getCurrentPositionWhenPlaying() {
        long position = 0;
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            try {
                position = getGSYVideoManager().getCurrentPosition();
            } catch (RuntimeException e) {
                position = 0;
            }
        }
        if (position == 0 && mCurrentPosition > 0) {
            return mCurrentPosition;
        }
        return position;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void onVideoPause() {
        try {
            if (getGSYVideoManager().isPlaying()) {
                mCurrentPosition = getGSYVideoManager().getCurrentPosition();
                getGSYVideoManager().pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
            }
        } catch (RuntimeException e) {
            // nothing is playing
        }
    }

    @Override
    public void onVideoResume() {
        onVideoResume(true);
    }

    /** Resumes a paused video, first seeking back to where it paused when seek is true. */
    @Override
    public void onVideoResume(boolean seek) {
        if (mCurrentState != CURRENT_STATE_PAUSE) {
            return;
        }
        try {
            if (seek && mCurrentPosition > 0) {
                getGSYVideoManager().seekTo(mCurrentPosition);
            }
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            mCurrentPosition = 0;
        } catch (RuntimeException e) {
            // the player went away meanwhile
        }
    }

    // ----- full screen -----

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    /** Shows this view full screen inside frameLayout. */
    protected void resolveFullVideoShow(Context context, FrameLayout frameLayout) {
        setIfCurrentIsFullscreen(true);
        frameLayout.setVisibility(VISIBLE);
    }

    /** Back from full screen: removes the full-screen frame that held oldF from vp. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp) {
        if (oldF != null && oldF.getParent() instanceof ViewGroup) {
            vp.removeView((ViewGroup) oldF.getParent());
        }
        setIfCurrentIsFullscreen(false);
    }

    /** Network watching is not part of this stand-in; playback errors arrive through onError. */
    protected void createNetWorkState() {
    }

    /** Re-measures the render view after the show type or the video size changed. */
    protected void changeTextureViewShowType() {
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    // ----- events from the player (GSYMediaPlayerListener) -----

    @Override
    public void onPrepared() {
        try {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            if (mSeekOnStart > 0) {
                getGSYVideoManager().seekTo(mSeekOnStart);
                mSeekOnStart = 0;
            }
        } catch (RuntimeException e) {
            setStateAndUi(CURRENT_STATE_ERROR);
        }
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mSaveChangeViewTIme = 0;
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /** Another view took over the manager, or everything was released. */
    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        mSaveChangeViewTIme = 0;
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    @Override
    public void onInfo(int what, int extra) {
        // Rotation-change info is ignored here, while the real view stores it in mRotate and turns
        // the render view to match.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mBackUpPlayingBufferState = mCurrentState;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBackUpPlayingBufferState != -1 && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(mBackUpPlayingBufferState);
            }
            mBackUpPlayingBufferState = -1;
        }
    }

    @Override
    public void onVideoSizeChanged() {
        changeTextureViewShowType();
    }

    // ----- the render surface and its size -----

    @Override
    public void onSurfaceAvailable(Surface surface) {
        getGSYVideoManager().setDisplay(surface);
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
        getGSYVideoManager().setDisplay(null);
    }

    @Override
    public int getCurrentVideoWidth() {
        return getGSYVideoManager().getVideoWidth();
    }

    @Override
    public int getCurrentVideoHeight() {
        return getGSYVideoManager().getVideoHeight();
    }

    @Override
    public int getVideoSarNum() {
        return getGSYVideoManager().getVideoSarNum();
    }

    @Override
    public int getVideoSarDen() {
        return getGSYVideoManager().getVideoSarDen();
    }
}
