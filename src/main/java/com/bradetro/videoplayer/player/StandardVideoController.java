/*
 * A video player control overlay built on GestureVideoController. initView finds the child views
 * in the inflated controller layout and makes this class their click and seek listener. Most user
 * actions are passed on to a VideoControllerListener set by the host. setStateAndUi turns integer
 * play states into the visibility of the spinner, play buttons, progress and completion panel, and
 * setProgress reads position, duration and buffer from mMediaPlayer. The completion, audio delay,
 * error and subtitle-position panels are ViewStubs inflated on first use and cached in fields. A
 * view-owned Handler runs the speed poll and the timed hint hiding, and is cleared on detach.
 */
package com.bradetro.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.raltezo.subtitle.widget.SimpleSubtitleView;
import com.raltezo.subtitle.widget.SpanUtils;
import com.bradetro.videoplayer.BatteryReceiver;
import com.bradetro.videoplayer.R;
import com.bradetro.videoplayer.VideoPlayerInstance;
import com.bradetro.videoplayer.VideoPreviewListener;
import com.bradetro.videoplayer.listener.VideoControllerListener;
import com.bradetro.videoplayer.model.StageState;
import com.bradetro.videoplayer.util.CustomClickableSpan;
import com.bradetro.videoplayer.util.PlayerUtils;
import com.bradetro.videoplayer.util.SettingUtils;
import com.bradetro.videoplayer.view.SubtitleSettingView;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for every button it registers and listens to the video SeekBar; mMediaPlayer,
 * mShowing, mIsLocked, mIsGestureEnabled, mFadeOut and mShowProgress are inherited from the parent
 * controller.
 */
public class StandardVideoController extends GestureVideoController
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Tapping it calls doStartStopFullScreen.
     */
    protected ImageView mFullScreenButton;
    //Bottom container
    protected LinearLayout mBottomContainer;
    //Top container
    protected LinearLayout mTopContainer;
    //Video progress bar
    protected SeekBar mVideoProgress;
    //Total duration
    protected TextView mTotalTime;
    //Current playback time
    protected TextView mCurrTime;
    //Return button
    protected ImageView mBackButton;
    //lock screen
    protected ImageView mLockButton;
    //Video Title
    protected TextView mTitle;
    //System time
    private TextView mSysTime;
    //Battery level icon
    private ImageView mBatteryLevel;
    //Video play button
    private ImageView mPlayButton;
    //Play button in the middle
    private ImageView mStartPlayButton;
    //Video loading
    private ProgressBar mLoadingProgress;
    //Battery level receiver
    private BatteryReceiver mBatteryReceiver;
    /**
     * Hint labels for gesture fast forward and rewind, hidden again one second later by
     * hideForwardRunnable and hideBackwardRunnable.
     */
    private TextView tvForward;
    private TextView tvBackward;
    private ImageView ivSetting;
    private SimpleSubtitleView simpleSubtitleView;
    private SubtitleSettingView subtitleSettingView;
    private View subtitleLine;
    /**
     * Shows the player's buffer progress text during preparing, and the percentage passed to
     * setBufferPercent.
     */
    private TextView tvTcpSpeed;
    private ImageView iv_cc, iv_track;
    private MediaRouteButton mediaRouteButton;
    private FrameLayout flCast;
    //Play complete container
    private LinearLayout llCompleteContainer;
    /**
     * These stay null until showCompleteLayout inflates completeStub, so hideLastBtn and
     * hideNextBtn do nothing before the first completion.
     */
    private LinearLayout llReplay, llNextEpisode, llPreEpisode, llClose, llAutoNextEpisode;
    //Lazily inflated play complete layout
    private ViewStub completeStub;
    //Subtitle position container
    private LinearLayout llChangeSubtitlePos;
    private ImageView ivCloseChangePos;
    /**
     * Its progress is a pixel distance measured upward from the bottom of the subtitle area, with
     * a range of 0 to a layout or screen height.
     */
    private VerticalRangeSeekBar positionSeekBar;
    //Delay adjustment container
    private RelativeLayout rlAudioDelay;
    private ImageView ivAudioDelayClose, ivAudioDelayAdd, ivAudioDelaySub;
    private TextView tvAudioDelay;
    /**
     * Each stub can be inflated once; the matching panel field being non-null marks that inflation
     * already happened.
     */
    private ViewStub audioDelayViewStub, subtitlePosStub;
    private VideoControllerListener videoControllerListener;
    /**
     * The same Animation instances are shared by both containers and the centre play button on
     * every show and hide.
     */
    private Animation mShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_alpha_in);
    private Animation mHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_alpha_out);
    /**
     * Created in initView without a Looper argument, so it posts to the looper of the thread that
     * ran initView.
     */
    private Handler handler;
    private boolean mIsDragging;//Whether the progress bar is being dragged
    private ViewStub errorViewStub;
    private FrameLayout flError;
    private TextView tvErrorMsg, tvTryAgain;
    private ImageView ivQuality;
    private TextView tvContinue;
    /**
     * Set by setLive; it hides the progress and time views and stops horizontal slides from
     * seeking.
     */
    private boolean mIsLive = false;
    /**
     * getTcpSpeed samples from the first seven polls, averaged once at poll 7.
     */
    private List<Long> speeds = new ArrayList<>();
    /**
     * Polls once a second from startShowTcpSpeed until stopShowTcpSpeed removes it. For example,
     * seven samples summing to 700×1024 average 100×1024, and 100 is below 128 when getBitStream
     * returns 0, so the hint is shown.
     */
    private final Runnable testSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning here skips the postDelayed at the end, which ends the poll loop.
            if (tvTcpSpeed == null || mMediaPlayer == null) return;

            if (tvTcpSpeed.getVisibility() != View.VISIBLE) {
                tvTcpSpeed.setVisibility(View.VISIBLE);
            }

            long tcpSpeed = mMediaPlayer.getTcpSpeed();

            // The label shows the buffer progress text, while the speed value is only used for the
            // average.
            tvTcpSpeed.setText(mMediaPlayer.getBufferProgress());

            // The counter "time" counts the polls since preparing began, so samples collect
            // while it is at or below 6 and the checks below fire at 7 and 25.
            if (time <= 6) {
                speeds.add(tcpSpeed);
            }

            if (time == 7) {
                long totalSpeed = 0;
                for (Long speed : speeds) {
                    totalSpeed += speed;
                }

                int size = speeds.size();

                // Guards against dividing by zero when no samples were collected.
                long averageSpeed = totalSpeed / (size == 0 ? 1 : size);

                // The threshold is getBitStream() when a subclass returns a positive value, else
                // 128; this class returns 0, so 128 applies.
                if (averageSpeed / 1024 < (getBitStream() > 0 ? getBitStream() : 128)) { //128K/s
                    showTestSpeedHint();
                }
            } else if (time == 25) {
                // At the 25th poll the hint is shown whatever the measured speed.
                showTestSpeedHint();
            }
            time++;
            // Reschedules itself; the chain runs until stopShowTcpSpeed or onDetachedFromWindow
            // removes the callback.
            handler.postDelayed(testSpeedRunnable, 1000);

        }
    };
    /**
     * Posted with a one-second delay by showBackward; each new post replaces the previous one.
     */
    private Runnable hideBackwardRunnable = new Runnable() {
        @Override
        public void run() {
            tvBackward.setVisibility(View.GONE);
        }
    };
    private Runnable hideForwardRunnable = new Runnable() {
        @Override
        public void run() {
            tvForward.setVisibility(View.GONE);
        }
    };
    /**
     * Posted four seconds after setContinueText shows the resume hint.
     */
    private Runnable hideContinueText = new Runnable() {
        @Override
        public void run() {
            tvContinue.setVisibility(View.GONE);
        }
    };
    /**
     * Poll counter, reset to 0 by startShowTcpSpeed and raised by one after each poll.
     */
    private int time;
    private VideoPreviewListener videoPreviewListener;

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setControllerListener(VideoControllerListener listener) {
        this.videoControllerListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.standard_controller_layout;
    }

    /**
     * super.initView() runs first; every lookup below reads mControllerView, which this class
     * never assigns.
     */
    @Override
    protected void initView() {
        super.initView();
        handler = new Handler();
        mFullScreenButton = mControllerView.findViewById(R.id.fullscreen);
        mFullScreenButton.setOnClickListener(this);
        mBottomContainer = mControllerView.findViewById(R.id.bottom_container);
        mTopContainer = mControllerView.findViewById(R.id.top_container);
        mVideoProgress = mControllerView.findViewById(R.id.seekBar);
        mVideoProgress.setOnSeekBarChangeListener(this);
        mTotalTime = mControllerView.findViewById(R.id.total_time);
        mCurrTime = mControllerView.findViewById(R.id.curr_time);
        mBackButton = mControllerView.findViewById(R.id.back);
        mBackButton.setOnClickListener(this);
        mLockButton = mControllerView.findViewById(R.id.lock);
        mLockButton.setOnClickListener(this);

        mPlayButton = mControllerView.findViewById(R.id.iv_play);
        mPlayButton.setOnClickListener(this);

        mStartPlayButton = mControllerView.findViewById(R.id.start_play);
        mStartPlayButton.setOnClickListener(this);

        mLoadingProgress = mControllerView.findViewById(R.id.loading);
        tvTcpSpeed = mControllerView.findViewById(R.id.tvTcpSpeed);
        mTitle = mControllerView.findViewById(R.id.title);
        mSysTime = mControllerView.findViewById(R.id.sys_time);
        mBatteryLevel = mControllerView.findViewById(R.id.iv_battery);
        // The receiver updates this icon; it is registered only between onAttachedToWindow and
        // onDetachedFromWindow.
        mBatteryReceiver = new BatteryReceiver(mBatteryLevel);
        tvForward = mControllerView.findViewById(R.id.tvForward);
        tvForward.setOnClickListener(this);
        tvBackward = mControllerView.findViewById(R.id.tvBackward);
        tvBackward.setOnClickListener(this);
        ivSetting = mControllerView.findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(this);
        subtitlePosStub = mControllerView.findViewById(R.id.subtitlePosViewStub);
        simpleSubtitleView = mControllerView.findViewById(R.id.simpleSubtitleView);
        subtitleSettingView = mControllerView.findViewById(R.id.subtitleSettingView);
        subtitleLine = mControllerView.findViewById(R.id.subtitleLine);
        iv_cc = mControllerView.findViewById(R.id.iv_cc);
        iv_cc.setOnClickListener(this);

        iv_track = mControllerView.findViewById(R.id.iv_track);
        iv_track.setOnClickListener(this);

        mediaRouteButton = mControllerView.findViewById(R.id.media_route_button);
        flCast = mControllerView.findViewById(R.id.flCast);

        errorViewStub = mControllerView.findViewById(R.id.errorViewStub);

        initListener();

        // Fix the width of the current time text so it doesn't jitter when switching from m:ss to h:mm:ss
        Paint mPaint = new Paint();
        float textSize = 14;
        mPaint.setTextSize(PlayerUtils.sp2px(VideoPlayerInstance.INSTANCE.getContext(), textSize));
        String text = "44:44:44";
        // Measured in pixels with a Paint set to 14sp through the app context, plus 15 pixels of
        // padding.
        float width = mPaint.measureText(text) + 15;
        mCurrTime.setWidth((int) width);

        simpleSubtitleView.changeColor(SettingUtils.INSTANCE.getSubtitleColor());
        File subtitleFont = new File(SettingUtils.INSTANCE.getSubtitleFont());
        // The font path comes from settings; when no file exists there, the subtitle view keeps
        // its default typeface.
        if (subtitleFont.exists()) simpleSubtitleView.setTypeface(Typeface.createFromFile(subtitleFont));

        completeStub = mControllerView.findViewById(R.id.completeStub);

        audioDelayViewStub = mControllerView.findViewById(R.id.audioDelayViewStub);

        ivQuality = mControllerView.findViewById(R.id.tv_multi_rate);
        ivQuality.setOnClickListener(this);

        tvContinue = mControllerView.findViewById(R.id.tvContinue);
    }

    public void setVideoPreviewListener(VideoPreviewListener videoPreviewListener) {
        this.videoPreviewListener = videoPreviewListener;
    }

    public SimpleSubtitleView getSubtitleView() {
        return simpleSubtitleView;
    }

    public SubtitleSettingView getSubtitleSettingView() {
        return subtitleSettingView;
    }

    private void setCurrTimeText(String currentTime) {
        mCurrTime.setText(currentTime);
    }

    /**
     * Pending handler work is cleared first, so the speed poll and hide runnables cannot touch
     * views after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
        simpleSubtitleView.destroy();
        // Pairs with the registration in onAttachedToWindow; Android rejects unregistering a
        // receiver that is not registered.
        getContext().unregisterReceiver(mBatteryReceiver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the icon gets the current level as soon
        // as it registers.
        getContext().registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }


    /**
     * pre caching percent
     *
     * @param percent
     */
    public void setBufferPercent(int percent) {
        if (tvTcpSpeed != null) {
            tvTcpSpeed.setText(percent + "%");
        }
    }

    /**
     * Show connection speed
     */
    private void startShowTcpSpeed() {
        // Resets the counter and samples and removes any pending poll before posting, so only one
        // poll chain runs at a time.
        time = 0;
        mStartPlayButton.setVisibility(GONE);
        speeds.clear();
        handler.removeCallbacks(testSpeedRunnable);
        if (tvTcpSpeed != null) {
            tvTcpSpeed.setText("");
        }
        handler.post(testSpeedRunnable);
    }

    /**
     * Does not hide tvTcpSpeed; callers hide it themselves where needed.
     */
    private void stopShowTcpSpeed() {
        handler.removeCallbacks(testSpeedRunnable);
        speeds.clear();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; branches that go through videoControllerListener do
        // nothing when no listener is set.
        int i = v.getId();
        if (i == R.id.fullscreen) {
            doStartStopFullScreen();

        } else if (i == R.id.back) {
            // Finishes the Activity found by walking the view's context.
            Activity activity = PlayerUtils.scanForActivity(getContext());
            activity.finish();

        } else if (i == R.id.lock) {
            doLockUnlock();

        } else if (i == R.id.iv_play || i == R.id.thumb) {
            doPauseResume();

        } else if (i == R.id.start_play) {
            doPauseResume();

        } else if (i == R.id.iv_setting) {
            if (videoControllerListener != null) {
                videoControllerListener.openPlayerSetting();
            }
        } else if (i == R.id.iv_cc) {
            if (videoControllerListener != null) {
                videoControllerListener.subtitleClick();
            }
        } else if (i == R.id.iv_track) {
            if (videoControllerListener != null) {
                videoControllerListener.audioTrackClick();
            }
        } else if (i == R.id.llReplay) {
            // Replay goes straight to the player rather than through the listener.
            mMediaPlayer.refresh();
        } else if (i == R.id.llNextEpisode) {
            if (videoControllerListener != null) {
                videoControllerListener.nextVideo();
            }
        } else if (i == R.id.llPreEpisode) {
            if (videoControllerListener != null) {
                videoControllerListener.lastVideo();
            }
        } else if (i == R.id.llAutoNextEpisode) {
            if (videoControllerListener != null) {
                videoControllerListener.autoNextVideo();
            }
        } else if (i == R.id.tv_multi_rate) {
            if (videoControllerListener != null) {
                videoControllerListener.qualityClick();
            }
        } else if (i == R.id.llClose) {
            if (videoControllerListener != null) {
                videoControllerListener.close();
            }

        }

    }

    public void showAudioTrack() {
        iv_track.setVisibility(VISIBLE);
    }

    /**
     * Does nothing until the completion panel has been inflated.
     */
    public void hideLastBtn() {
        if (llPreEpisode != null) {
            llPreEpisode.setVisibility(GONE);
        }
    }

    public void hideNextBtn() {
        if (llNextEpisode != null) {
            llNextEpisode.setVisibility(GONE);
        }
    }

    /**
     * Does nothing until showAudioDelayAdjust has inflated the delay panel.
     */
    public void setAudioDelay(String text) {
        if (tvAudioDelay != null) {
            tvAudioDelay.setText(text);
        }
    }

    /**
     * Left empty; this class updates its UI through setStateAndUi.
     */
    @Override
    public void setPlayerState(int playerState) {
    }


    /**
     * Update the controller UI according to the playback state
     */
    public void setStateAndUi(int playState) {
        switch (playState) {
            case 0: // idle
                hide(StageState.PlayState);
                // Idle clears the lock both here and in the player, so a new video starts
                // unlocked.
                mIsLocked = false;
                mLockButton.setSelected(false);
                mMediaPlayer.setLock(false);
                mVideoProgress.setProgress(0);
                mVideoProgress.setSecondaryProgress(0);
                mLoadingProgress.setVisibility(GONE);
                tvTcpSpeed.setVisibility(GONE);
                stopShowTcpSpeed();
                break;

            case 1: // preparing
                mLoadingProgress.setVisibility(VISIBLE);
                startShowTcpSpeed();
                break;

            case 2: // playing
                // Starts the progress updates; the completion case removes the same runnable.
                post(mShowProgress);
                mPlayButton.setSelected(true);
                mLoadingProgress.setVisibility(GONE);
                tvTcpSpeed.setVisibility(GONE);
                stopShowTcpSpeed();
                mStartPlayButton.setImageResource(R.drawable.ic_action_pause);
                // The centre button returns only when the top container shows that the controls
                // are visible.
                if (mTopContainer.getVisibility() == VISIBLE) {
                    mStartPlayButton.setVisibility(VISIBLE);
                }

                simpleSubtitleView.start();

                break;

            case 5: // paused
                mPlayButton.setSelected(false);
                mStartPlayButton.setImageResource(R.drawable.ic_action_play_arrow);
                simpleSubtitleView.pause();
                break;

            case 3: // buffering
                // Buffering keeps the play button in its playing look and only adds the spinner.
                mPlayButton.setSelected(true);
                mLoadingProgress.setVisibility(VISIBLE);
                break;

            case 6: // playback completed
                hide(StageState.PlayState);

                removeCallbacks(mShowProgress);
                mVideoProgress.setProgress(0);
                mVideoProgress.setSecondaryProgress(0);

                mIsLocked = false;
                mMediaPlayer.setLock(false);
                // Progress and lock are reset first, so the completion panel appears over a zeroed
                // bar.
                showCompleteLayout();
                break;
        }
    }

    /**
     * play is complete
     */
    private void showCompleteLayout() {
        // The container field doubles as the inflated flag, because a ViewStub can be inflated
        // only once.
        if (llCompleteContainer == null) {
            View completeView = completeStub.inflate();
            llReplay = completeView.findViewById(R.id.llReplay);
            llNextEpisode = completeView.findViewById(R.id.llNextEpisode);
            llPreEpisode = completeView.findViewById(R.id.llPreEpisode);
            llAutoNextEpisode = completeView.findViewById(R.id.llAutoNextEpisode);
            llReplay.setOnClickListener(this);
            llNextEpisode.setOnClickListener(this);
            llPreEpisode.setOnClickListener(this);
            llAutoNextEpisode.setOnClickListener(this);

            llCompleteContainer = completeView.findViewById(R.id.complete_container);
            llClose = completeView.findViewById(R.id.llClose);
            llClose.setOnClickListener(this);

            TextView hintTextView = completeView.findViewById(R.id.tvAutoNextHint);
            SpanUtils.with(hintTextView);
        }
        // Resets the time label, since the progress bar was zeroed but the time text was not.
        mCurrTime.setText("0:00:00");
        llCompleteContainer.setVisibility(VISIBLE);
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
    }

    /**
     * Show the error status view
     */
    @Override
    public void showError(String errorMessage) {
        // inflateStatusView comes from the parent; the report option is added only while
        // haveReport is false.
        inflateStatusView();
        // A null or empty message falls back to the generic text.
        String msg = TextUtils.isEmpty(errorMessage) ? "Something went wrong, please try again later" : errorMessage;

        mStatusView.setVisibility(VISIBLE);
        mStatusView.setMessage(msg);
        if (!haveReport) {
            mStatusView.showReport();
        }
        mStatusView.setButtonTextAndAction("  Retry  ", new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStatusView();
                // Retry hides the status view before asking the player to retry.
                mMediaPlayer.retry();
            }
        });
        mStartPlayButton.setVisibility(GONE);
        mLoadingProgress.setVisibility(GONE);
        tvTcpSpeed.setVisibility(GONE);
        stopShowTcpSpeed();
        // The speed poll is stopped and the spinner and top bar hidden, so only the status view
        // remains.
        mTopContainer.setVisibility(GONE);
    }

    /**
     * Hide the status view and retry playback
     */
    protected void retryPlay() {
        hideStatusView();
        mMediaPlayer.retryPlay();
    }


    /**
     * lock/unlock screen
     */
    protected void doLockUnlock() {
        // Unlocking clears mIsLocked and mShowing before show, so show passes both of its checks
        // and brings the containers back.
        if (mIsLocked) {
            mIsLocked = false;
            mShowing = false;
            mIsGestureEnabled = true;
            show(StageState.Lock);
            mLockButton.setSelected(false);
            VideoPlayerInstance.INSTANCE.showToast("Unlocked");

        } else {
            // hide runs while mIsLocked is still false, so in full screen the containers are
            // hidden too, and then the lock is set.
            hide(StageState.Lock);
            mIsLocked = true;
            mIsGestureEnabled = false;

            mLockButton.setSelected(true);
            VideoPlayerInstance.INSTANCE.showToast("Locked");
        }
        // The player is kept in step with the controller's lock flag.
        mMediaPlayer.setLock(mIsLocked);
    }

    /**
     * Also makes slideToChangePosition clear mNeedSeek, so horizontal slides do not seek a live
     * stream.
     */
    public void setLive() {
        mIsLive = true;
        mVideoProgress.setVisibility(INVISIBLE);
        mTotalTime.setVisibility(INVISIBLE);
        mCurrTime.setVisibility(INVISIBLE);
    }

    /**
     * Progress bar start dragging
     *
     * @param seekBar
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While dragging, progress updates and auto-hide are cancelled, and mIsDragging makes
        // setProgress return 0 without moving the bar.
        mIsDragging = true;
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
        if (videoPreviewListener != null) {
            videoPreviewListener.startDrag();
        }
    }

    public void setQualityIcon(int recId) {
        ivQuality.setImageResource(recId);
    }

    /**
     * Progress bar finished dragging
     *
     * @param seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = mMediaPlayer.getVideoDuration();
        // Maps bar progress to milliseconds; with a max of 1000, a duration of 600000 and progress
        // 250, the result is 150000.
        long newPosition = (duration * seekBar.getProgress()) / mVideoProgress.getMax();
        mMediaPlayer.seekTo((int) newPosition);
        mIsDragging = false;
        post(mShowProgress);
        // Restarts the auto-hide timeout after the seek.
        show(StageState.Gesture);//Reset delay auto hide

        if (videoPreviewListener != null) {
            videoPreviewListener.stopDrag();
        }
    }


    /**
     * seekbar monitors
     *
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by setProgress are ignored; only user drags update the preview and time
        // label.
        if (!fromUser) {
            return;
        }

        long duration = mMediaPlayer.getVideoDuration();
        long newPosition = (duration * progress) / mVideoProgress.getMax();

        if (videoPreviewListener != null) {
            // The preview listener gets the target position in whole seconds along with the raw
            // bar progress.
            videoPreviewListener.onProgressChanged(seekBar, (int) (newPosition / 1000), progress);
        }

        if (mCurrTime != null)
            setCurrTimeText(stringForTime((int) newPosition));//Real-time video playback time

    }

    @Override
    protected void playerSeekTo(int position) {
        super.playerSeekTo(position);
    }

    /**
     * Acts only when the controls are showing. In full screen the lock button is always hidden,
     * but the containers are hidden only when unlocked, since locking already hid them.
     */
    @Override
    public void hide(StageState stageState) {
        if (mShowing) {
            if (mMediaPlayer.isFullScreen()) {
                mLockButton.setVisibility(View.GONE);
                if (!mIsLocked) {
                    hideBaseView();
                }

            } else {
                hideBaseView();

            }
            mShowing = false;
        }
    }

    /**
     * While the spinner is visible the centre button is hidden without the fade animation.
     */
    protected void hideBaseView() {
        mTopContainer.setVisibility(View.GONE);
        mTopContainer.startAnimation(mHideAnim);
        mBottomContainer.setVisibility(View.GONE);
        mBottomContainer.startAnimation(mHideAnim);

        if (mLoadingProgress.getVisibility() != VISIBLE) {
            mStartPlayButton.setVisibility(View.GONE);
            mStartPlayButton.startAnimation(mHideAnim);
        } else {
            mStartPlayButton.setVisibility(View.GONE);
        }

    }

    /**
     * Updates the clock on every call but shows views only on the hidden-to-shown change. It
     * always cancels and reposts mFadeOut, and a timeout of 0 keeps the controls up with no
     * auto-hide.
     */
    private void show(int timeout) {
        if (mSysTime != null) {
            mSysTime.setText(getCurrentSystemTime());
        }

        if (!mShowing) {
            if (mMediaPlayer.isFullScreen()) {
                mLockButton.setVisibility(View.VISIBLE);
                if (!mIsLocked) {
                    showBaseViews();
                }

            } else {
                showBaseViews();
            }
            mShowing = true;
        }

        removeCallbacks(mFadeOut);
        if (timeout != 0) {
            postDelayed(mFadeOut, timeout);
        }
    }

    /**
     * The centre play button is withheld while the spinner is visible.
     */
    private void showBaseViews() {
        mBottomContainer.setVisibility(View.VISIBLE);
        mBottomContainer.startAnimation(mShowAnim);
        mTopContainer.setVisibility(View.VISIBLE);
        mTopContainer.startAnimation(mShowAnim);

        if (mLoadingProgress.getVisibility() != VISIBLE) {
            mStartPlayButton.setVisibility(View.VISIBLE);
            mStartPlayButton.startAnimation(mShowAnim);
        }

    }

    /**
     * Show the audio delay adjustment panel
     */
    public void showAudioDelayAdjust() {
        // The panel is inflated once; add and subtract go to the listener, and close only hides
        // the panel.
        if (rlAudioDelay == null) {
            View view = audioDelayViewStub.inflate();
            rlAudioDelay = view.findViewById(R.id.rlAudioDelay);
            ivAudioDelayClose = view.findViewById(R.id.ivAudioDelayClose);
            ivAudioDelayAdd = view.findViewById(R.id.ivAudioDelayAdd);
            ivAudioDelaySub = view.findViewById(R.id.ivAudioDelaySub);
            tvAudioDelay = view.findViewById(R.id.tvAudioDelay);
            ivAudioDelayAdd.setOnClickListener(view1 -> {
                if (videoControllerListener != null) {
                    videoControllerListener.addAudioDelay();
                }
            });
            ivAudioDelaySub.setOnClickListener(view12 -> {
                if (videoControllerListener != null) {
                    videoControllerListener.subAudioDelay();
                }
            });
            ivAudioDelayClose.setOnClickListener(view13 -> rlAudioDelay.setVisibility(View.GONE));
        }

        rlAudioDelay.setVisibility(VISIBLE);
        // Also shows the controls with the default auto-hide timeout.
        show(mDefaultTimeout);
    }

    /**
     * Show the error view
     */
    public void showErrorView(String msg) {
        // The body runs later on the handler's thread rather than inline, and it inflates the
        // error stub on the first call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (flError == null) {
                    View inflate = errorViewStub.inflate();
                    flError = inflate.findViewById(R.id.flError);
                    tvErrorMsg = inflate.findViewById(R.id.tvErrorMsg);
                    tvTryAgain = inflate.findViewById(R.id.tvTryAgain);
                    tvTryAgain.setOnClickListener(view -> {
                        if (videoControllerListener != null) {
                            videoControllerListener.reload();
                        }
                    });
                }
                mLoadingProgress.setVisibility(GONE);
                tvTcpSpeed.setVisibility(GONE);
                tvErrorMsg.setText(msg);
                flError.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    protected void showForwardBackView(int fastTime) {
        // Ignored while loading. The seek step is a fixed 15000 ms, and fastTime only appears in
        // the label; for example, at position 60000 the target is 75000.
        if (mLoadingProgress.getVisibility() == VISIBLE) return;
        if (fastTime > 0) {
            long currentPosition;
            showForward();
            tvForward.setText(String.format("+ %ss", fastTime));
            currentPosition = mMediaPlayer.getCurrentPosition() + 15000;
            // The player seeks first, then the parent's playerSeekTo receives the same position.
            mMediaPlayer.seekTo(currentPosition);
            playerSeekTo((int) currentPosition);

        } else {
            long currentPosition;
            showBackward();
            tvBackward.setText(String.format("- %ss", Math.abs(fastTime)));
            currentPosition = mMediaPlayer.getCurrentPosition() - 15000;
            mMediaPlayer.seekTo(currentPosition);
            playerSeekTo((int) currentPosition);
        }

    }

    /**
     * Each call restarts the one-second timer, so repeated rewinds keep the label visible.
     */
    private void showBackward() {
        tvBackward.setVisibility(VISIBLE);
        handler.removeCallbacks(hideBackwardRunnable);
        handler.postDelayed(hideBackwardRunnable, 1000);
    }

    private void showForward() {
        tvForward.setVisibility(VISIBLE);
        handler.removeCallbacks(hideForwardRunnable);
        handler.postDelayed(hideForwardRunnable, 1000);
    }

    /**
     * Hides the controls and cancels auto-hide so they do not cover the bar; the first call
     * inflates the stub and sets up its listeners.
     */
    public void showSubtitlePosBar() {
        hideBaseView();
        removeCallbacks(mFadeOut);
        if (llChangeSubtitlePos == null) {
            subtitleLine.setVisibility(VISIBLE);
            View view = subtitlePosStub.inflate();
            llChangeSubtitlePos = view.findViewById(R.id.llChangeSubtitlePos);
            ivCloseChangePos = view.findViewById(R.id.ivCloseChangePos);
            positionSeekBar = view.findViewById(R.id.positionSeekBar);
            llChangeSubtitlePos.setVisibility(VISIBLE);
            initSubtitlePosBar();
        } else {
            llChangeSubtitlePos.setVisibility(VISIBLE);
            subtitleLine.setVisibility(VISIBLE);
        }


    }

    /**
     * Show the resume hint with a link to jump back to the start
     *
     * @param formatTime
     */

    public void setContinueText(String formatTime) {
        handler.removeCallbacks(hideBackwardRunnable);
        tvContinue.setVisibility(VISIBLE);
        // The " Jump " span seeks to the start and hides the hint immediately; the rest of the
        // text is plain coloured text.
        SpanUtils.with(tvContinue)
                .append("Continue ").setForegroundColor(Color.parseColor("#A1FFFFFF")).setFontSize(15, true)
                .append(formatTime).setForegroundColor(Color.parseColor("#A1FFFFFF")).setFontSize(15, true)
                .append(",").setForegroundColor(Color.parseColor("#A1FFFFFF")).setFontSize(15, true)
                .append(" Jump ").setForegroundColor(Color.parseColor("#0579FF")).setFontSize(15, true).setClickSpan(new CustomClickableSpan(Color.parseColor("#0579FF"), false) {
                    @Override
                    public void onClick(View view) {
                        mMediaPlayer.seekTo(0L);
                        tvContinue.setVisibility(GONE);
                    }
                })
                .append("to Start").setForegroundColor(Color.parseColor("#A1FFFFFF")).setFontSize(15, true)
                .create();

        // Hides the hint four seconds after it is shown.
        handler.postDelayed(hideContinueText, 4000);
    }

    /**
     * Change subtitle vertical position
     */
    private void initSubtitlePosBar() {

        ivCloseChangePos.setOnClickListener(view -> llChangeSubtitlePos.setVisibility(View.GONE));

        FrameLayout flSubtitle = mControllerView.findViewById(R.id.flSubtitle);
        LinearLayout llSubtitle = mControllerView.findViewById(R.id.llSubtitle);

        // Rescales the bar when flSubtitle's height changes. It skips layouts whose height did not
        // change and the first layout, when the old bounds are zero. For example, progress 100 at
        // an old height of 1000 becomes 50 at a new height of 500.
        flSubtitle.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {

            if (oldBottom == bottom && oldTop == top) {
                return;
            }

            if (oldBottom == 0 && oldTop == 0) {
                return;
            }

            int height = bottom - top;
            float progress = positionSeekBar.getLeftSeekBar().getProgress();

            // Scale the current position to the new layout height
            float value2 = (height * progress) / (oldBottom - oldTop);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llSubtitle.getLayoutParams();
            // With top gravity only the bar is rescaled; with bottom gravity the bottom margin
            // also follows the scaled value.
            if (layoutParams.gravity == Gravity.TOP) {
                if (height > 0) {
                    positionSeekBar.setRange(0, height, 0);
                    positionSeekBar.setProgress(value2);
                }
            } else {
                PlayerUtils.setMarginPx(llSubtitle, 0, 0, 0, (int) value2);
                if (height > 0) {
                    positionSeekBar.setRange(0, height, 0);
                    positionSeekBar.setProgress(value2);
                }
            }

        });

        ivCloseChangePos.setOnClickListener(view -> {
            llChangeSubtitlePos.setVisibility(GONE);
            subtitleLine.setVisibility(GONE);
            if (!mMediaPlayer.isPlaying()) {
                doPauseResume();
            }
        });

        // Looks the bar up again through the controller view, which now contains the inflated
        // stub.
        positionSeekBar = mControllerView.findViewById(R.id.positionSeekBar);

        //Restore the saved subtitle position
        float subtitlePos = SettingUtils.INSTANCE.getSubtitlePos();
        final int screenHeight = PlayerUtils.getScreenHeight(getContext(), true);
        if (subtitlePos == 0) {
            int marginPx = PlayerUtils.dp2px(getContext(), 10);
            PlayerUtils.setMarginPx(llSubtitle, 0, 0, 0, marginPx);
            if (screenHeight > 0) {
                positionSeekBar.setRange(0, screenHeight, 0);
                positionSeekBar.setProgress(marginPx);
            }
        } else if (subtitlePos == -1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llSubtitle.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            llSubtitle.setLayoutParams(layoutParams);
            if (screenHeight > 0) {
                positionSeekBar.setRange(0, screenHeight, 0);
                positionSeekBar.setProgress(positionSeekBar.getMaxProgress());
            }
        } else {
            if (screenHeight > 0) {
                positionSeekBar.setRange(0, screenHeight, 0);
                positionSeekBar.setProgress(subtitlePos * screenHeight);
                PlayerUtils.setMarginPx(llSubtitle, 0, 0, 0, (int) positionSeekBar.getLeftSeekBar().getProgress());
            }

        }


        positionSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(final RangeSeekBar view, float min, float max, final boolean isFromUser) {

                if (!isFromUser) {
                    return;
                }
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    hideBaseView();
                    mShowing = false;
                }
                // The bottom margin is used while the subtitles still fit below the top. For
                // example, with flSubtitle 1000 and llSubtitle 100 high, min 300 gives a margin of
                // 300, while min 950 pins the subtitles to the top and saves -1.
                if (min <= flSubtitle.getHeight() - llSubtitle.getHeight()) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llSubtitle.getLayoutParams();
                    layoutParams.gravity = Gravity.BOTTOM;
                    llSubtitle.setLayoutParams(layoutParams);
                    PlayerUtils.setMarginPx(llSubtitle, 0, 0, 0, (int) min);
                    // The saved value is a fraction of the bar's maximum, so it can be restored
                    // against a different screen height.
                    SettingUtils.INSTANCE.saveSubtitlePos(min / view.getMaxProgress());
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llSubtitle.getLayoutParams();
                    layoutParams.gravity = Gravity.TOP;
                    layoutParams.bottomMargin = 0;
                    llSubtitle.setLayoutParams(layoutParams);
                    SettingUtils.INSTANCE.saveSubtitlePos(-1F);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

    }


    /**
     * The stage is ignored; every show uses the default timeout.
     */
    @Override
    public void show(StageState stageState) {
        show(mDefaultTimeout);
    }

    public void rePostShowBar() {
        show(mDefaultTimeout);
    }

    /**
     * Returns 0 and leaves the bar unchanged while dragging or when there is no player. Otherwise
     * it fills an empty title once and returns the current position in milliseconds.
     */
    @Override
    protected int setProgress() {
        if (mMediaPlayer == null || mIsDragging) {
            return 0;
        }

        if (mTitle != null) {
            if (TextUtils.isEmpty(mTitle.getText())) {
                mTitle.setText(mMediaPlayer.getTitle());
            }
        }

        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getVideoDuration();

        if (mVideoProgress != null) {
            if (duration > 0) {
                mVideoProgress.setEnabled(true);
                // For example, position 90000 of duration 360000 with max 1000 gives 250.
                int pos = (int) (position * 1.0 / duration * mVideoProgress.getMax());
                mVideoProgress.setProgress(pos);

            } else {
                // A duration of 0 or less disables the bar, so it cannot be dragged before the
                // duration is known.
                mVideoProgress.setEnabled(false);
            }
            int percent = mMediaPlayer.getBufferedPercentage();
            if (percent >= 95) { //Treat 95% and above as fully buffered
                mVideoProgress.setSecondaryProgress(mVideoProgress.getMax());
            } else {
                // For example, 40 percent sets the secondary progress to 400, which spans the bar
                // only if its max is 1000.
                mVideoProgress.setSecondaryProgress(percent * 10);
            }
        }

        if (mTotalTime != null)
            mTotalTime.setText(stringForTime(duration));

        if (mCurrTime != null)
            setCurrTimeText(stringForTime(position));

        return position;
    }

    public MediaRouteButton getCastButton() {
        return mediaRouteButton;
    }

    public FrameLayout getCastLayout() {
        return flCast;
    }

    @Override
    protected void slideToChangePosition(float deltaX) {
        // Clearing mNeedSeek keeps a live stream from being seeked when the slide gesture ends.
        if (mIsLive) {
            mNeedSeek = false;
        } else {
            super.slideToChangePosition(deltaX);
        }
    }

    /**
     * Returns true to consume the back press while locked, showing the lock button and a hint
     * instead.
     */
    public boolean needBackPressed() {
        if (mIsLocked) {
            show(StageState.Lock);
            VideoPlayerInstance.INSTANCE.showToast("Please unlock the screen first!");
            return true;
        }
        return false;
    }


    protected void finishPlay() {

    }

    /**
     * The speed poll calls this at poll 7 when the average is low, and again at poll 25; here it
     * does nothing.
     */
    protected void showTestSpeedHint() {

    }

    /**
     * 0 makes the speed poll fall back to the 128 threshold.
     */
    protected long getBitStream() {
        return 0;
    }

    protected void playNextEpisode() {

    }

    /**
     * Returns an empty string here.
     */
    public String getPlayUrl() {
        return "";
    }

    protected void playWithOtherPlayer() {

    }

    /**
     * Called from initView; it registers nothing here.
     */
    private void initListener() {

    }

    /**
     * Returns an empty string here.
     */
    public String getPreviewUrl() {
        return "";
    }

}
