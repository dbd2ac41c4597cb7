/*
 * Turns touches into player actions. onTouchEvent feeds every event to a GestureDetector, and on
 * release or cancel it applies any pending seek and clears the slide mode. onDown records the
 * starting volume and brightness. The first onScroll then picks one slide mode for the whole
 * gesture. Each later scroll recomputes the value from that start plus the total distance from the
 * down point, so small steps never pile up into drift.
 */
package com.bradetro.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bradetro.videoplayer.model.StageState;
import com.bradetro.videoplayer.util.PlayerUtils;
import com.bradetro.videoplayer.view.BaseVideoController;

/**
 * Controls with touch gestures over the video: a tap shows or hides them, a double tap on the
 * left or right third jumps back or forward (showForwardBackView), in the middle pauses or
 * resumes; a horizontal slide seeks, a vertical slide changes brightness on the left half and
 * volume on the right half. Gestures are off while mIsGestureEnabled is false (locked).
 */
public abstract class GestureVideoController extends BaseVideoController {

    /**
     * Seconds a double tap jumps.
     */
    private static final int FAST_TIME = 15;

    /**
     * Only double taps and slides check this; a single tap still shows or hides the controls.
     */
    protected boolean mIsGestureEnabled = true;
    /**
     * Set while a horizontal slide has picked a new position to seek to on release.
     */
    protected boolean mNeedSeek;

    private GestureDetector mGestureDetector;
    private AudioManager mAudioManager;
    private int mSeekPosition;
    /**
     * Which slide the current gesture is, decided by its first movement.
     */
    private boolean mChangePosition;
    private boolean mChangeBrightness;
    private boolean mChangeVolume;
    private boolean mFirstTouch;
    /**
     * Stream volume and window brightness at the down event, the base each slide adds to.
     */
    private float mStreamVolume;
    private float mBrightness;

    public GestureVideoController(Context context) {
        this(context, null);
    }

    public GestureVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        mAudioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mGestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The seek is applied once on release, not on every move, so dragging only moves the
            // target.
            if (mNeedSeek && mMediaPlayer != null) {
                mMediaPlayer.seekTo(mSeekPosition);
                playerSeekTo(mSeekPosition);
            }
            mNeedSeek = false;
            mChangePosition = false;
            mChangeBrightness = false;
            mChangeVolume = false;
        }
        // The base view handles the event only when the detector did not claim it.
        return handled || super.onTouchEvent(event);
    }

    /**
     * Called after the player was moved to position (ms): shows the new position at once.
     */
    protected void playerSeekTo(int position) {
        // Removing first leaves a single pending progress update instead of queueing one per seek.
        removeCallbacks(mShowProgress);
        post(mShowProgress);
    }

    /**
     * A jump by fastTime seconds, forward when positive, from a double tap on a side.
     */
    protected void showForwardBackView(int fastTime) {
    }

    /**
     * Moves the seek target by the slid distance: sliding the full width covers two minutes or
     * the whole video, whichever is shorter.
     */
    protected void slideToChangePosition(float deltaX) {
        if (mMediaPlayer == null) {
            return;
        }
        int width = getMeasuredWidth();
        long duration = mMediaPlayer.getVideoDuration();
        if (width <= 0 || duration <= 0) {
            return;
        }
        // Example: width 1000 px, a one-hour video, and a 250 px slide to the right give a deltaX
        // of -250 and a range of 120000. The target then moves 250/1000 times 120000 = 30000 ms
        // forward. For a 60 s video the full width covers only 60 s.
        long range = Math.min(duration, 120000);
        long position = mMediaPlayer.getCurrentPosition() + (long) (-deltaX / width * range);
        // Clamped to 0 and the duration, so sliding past either end stops there.
        position = Math.max(0, Math.min(duration, position));
        mSeekPosition = (int) position;
        mNeedSeek = true;
        show(StageState.Gesture);
    }

    private void slideToChangeBrightness(float deltaY) {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        int height = getMeasuredHeight();
        if (activity == null || height <= 0) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Sliding up gives a positive delta, and half the view's height spans the whole 0 to 1
        // range. Example: height 1000, start 0.5, slide up 250 px gives 0.5 + 250 times 2 / 1000 =
        // 1.0.
        float brightness = mBrightness + deltaY * 2 / height;
        // Kept between 0.01 and 1, so the result is never negative, which the window would read as
        // following the system setting.
        attributes.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
        window.setAttributes(attributes);
    }

    private void slideToChangeVolume(float deltaY) {
        int height = getMeasuredHeight();
        if (mAudioManager == null || height <= 0) {
            return;
        }
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // As with brightness, half the height spans the whole range. Example: max 15, start 5,
        // height 1000, slide up 250 px gives 5 + 0.5 times 15 = 12.5, stored as index 12.
        float volume = mStreamVolume + deltaY * 2 / height * max;
        int index = (int) Math.max(0, Math.min(max, volume));
        // Flag 0 changes the volume without showing the system volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            mFirstTouch = true;
            if (mAudioManager != null) {
                mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            Activity activity = PlayerUtils.scanForActivity(getContext());
            if (activity != null) {
                float current = activity.getWindow().getAttributes().screenBrightness;
                // A negative value means "follow the system"; start from the middle then.
                mBrightness = current < 0 ? 0.5f : current;
            }
            // Returning true claims the down event; without it the view would get none of the
            // gesture's later events.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mShowing) {
                hide(StageState.Gesture);
            } else {
                show(StageState.Gesture);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!mIsGestureEnabled || mIsLocked) {
                return true;
            }
            int width = getMeasuredWidth();
            // Splits the width into thirds. At 1080 px, x below 360 jumps back, x above 720 jumps
            // forward, and anything between toggles pause.
            if (e.getX() < width / 3f) {
                showForwardBackView(-FAST_TIME);
            } else if (e.getX() > width * 2 / 3f) {
                showForwardBackView(FAST_TIME);
            } else {
                doPauseResume();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 can be null when the detector has no down event for this gesture.
            if (!mIsGestureEnabled || mIsLocked || e1 == null) {
                return false;
            }
            // Deltas run from the down point to now and are positive when moving left or up.
            float deltaX = e1.getX() - e2.getX();
            float deltaY = e1.getY() - e2.getY();
            if (mFirstTouch) {
                // The first step decides the mode, and a tie counts as horizontal. A vertical
                // slide picks volume or brightness by the half the finger is in at that moment.
                mChangePosition = Math.abs(distanceX) >= Math.abs(distanceY);
                if (!mChangePosition) {
                    if (e2.getX() > getMeasuredWidth() / 2f) {
                        mChangeVolume = true;
                    } else {
                        mChangeBrightness = true;
                    }
                }
                mFirstTouch = false;
            }
            if (mChangePosition) {
                slideToChangePosition(deltaX);
            } else if (mChangeBrightness) {
                slideToChangeBrightness(deltaY);
            } else if (mChangeVolume) {
                slideToChangeVolume(deltaY);
            }
            return true;
        }
    }
}
