/*
 * A FrameLayout that inflates its subclass's layout in the constructor. It forwards play, pause,
 * full screen and retry to the MediaPlayerControl given by setMediaPlayer; with none set, those
 * actions do nothing. Two runnables share the view's message queue: mShowProgress reschedules
 * itself while the video plays, and mFadeOut hides the controls. Both are removed on detach. The
 * status overlay is added on top of the layout only when an error is first shown.
 */
package com.bradetro.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bradetro.videoplayer.model.StageState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the player's on-screen controls: inflates the subclass layout over the video, drives
 * the player through MediaPlayerControl, keeps the progress updated once a second while playing
 * and hides the controls after mDefaultTimeout ms.
 */
public abstract class BaseVideoController extends FrameLayout {

    /**
     * Because the layout is inflated with attachToRoot true, inflate returns the root, so this
     * field holds the controller itself.
     */
    protected View mControllerView;
    protected MediaPlayerControl mMediaPlayer;
    /**
     * Whether the controls are on screen.
     */
    protected boolean mShowing;
    protected boolean mIsLocked;
    /**
     * How long the controls stay up without a touch, in ms.
     */
    protected int mDefaultTimeout = 4000;
    /**
     * Error and retry overlay, made on first use by inflateStatusView.
     */
    protected StatusView mStatusView;
    /**
     * True once a problem has been reported, so the report link is not offered again.
     */
    protected boolean haveReport = false;
    /**
     * Only stored here; this class does not react to either state value.
     */
    protected int mCurrentPlayState;
    protected int mCurrentPlayerState;

    protected final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            // Hides the controls with the Gesture stage.
            hide(StageState.Gesture);
        }
    };

    /**
     * Refreshes the progress, then again at the next whole second while the video plays.
     */
    protected final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                // Example: at 12,345 ms the next refresh comes after 655 ms, close to 13,000; the
                // base setProgress returns 0, giving a plain 1000 ms. Once playback pauses the
                // runnable stops rescheduling, so it has to be posted again on resume.
                postDelayed(mShowProgress, 1000 - (pos % 1000));
            }
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs from the constructor, before subclass field initialisers, so overrides of
        // getLayoutId and initView must not rely on the subclass's own fields.
        initView();
    }

    protected abstract int getLayoutId();

    /**
     * Inflates the layout into this view; subclasses look their views up after calling it.
     */
    protected void initView() {
        mControllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.mMediaPlayer = mediaPlayer;
    }

    /**
     * Playback state (idle, preparing, playing, paused...).
     */
    public void setPlayState(int playState) {
        mCurrentPlayState = playState;
    }

    /**
     * Window state of the player (normal or full screen).
     */
    public void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
    }

    public abstract void show(StageState stageState);

    public abstract void hide(StageState stageState);

    /**
     * Shows the message over the video with a retry button.
     */
    public void showError(String errorMessage) {
        // The overlay is made once and reused; later errors only change its message and button
        // action.
        inflateStatusView();
        mStatusView.setMessage(errorMessage);
        mStatusView.setButtonTextAndAction("Retry", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before retrying, so the overlay does not stay up while the source loads
                // again.
                hideStatusView();
                if (mMediaPlayer != null) {
                    mMediaPlayer.retry();
                }
            }
        });
        mStatusView.setVisibility(VISIBLE);
    }

    protected void inflateStatusView() {
        if (mStatusView == null) {
            mStatusView = new StatusView(getContext());
            mStatusView.setVisibility(GONE);
            // Added after the inflated layout, so it is drawn above the controls and covers the
            // whole controller.
            addView(mStatusView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected void hideStatusView() {
        if (mStatusView != null) {
            mStatusView.setVisibility(GONE);
        }
    }

    /**
     * Updates the progress views; returns the position shown, in ms.
     */
    protected int setProgress() {
        return 0;
    }

    protected void doPauseResume() {
        if (mMediaPlayer == null) {
            return;
        }
        // Paused and not yet started both count as not playing, so either one leads to start().
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }

    protected void doStartStopFullScreen() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isFullScreen()) {
            mMediaPlayer.stopFullScreen();
        } else {
            mMediaPlayer.startFullScreen();
        }
    }

    /**
     * "m:ss" under an hour, "h:mm:ss" from an hour on; e.g. 3723000 ms gives "1:02:03".
     */
    protected String stringForTime(int timeMs) {
        // Negative times show as zero; under an hour the minutes are padded to two digits, e.g.
        // 307000 ms gives "05:07", while hours are never padded.
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The clock, e.g. "21:05".
     */
    protected String getCurrentSystemTime() {
        // A 24-hour clock in the device locale.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, pending runnables would keep firing on a view that is no longer on screen.
        removeCallbacks(mFadeOut);
        removeCallbacks(mShowProgress);
        super.onDetachedFromWindow();
    }
}
