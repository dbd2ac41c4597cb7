/*
 * A bare GSYVideoView with no control UI that lets the shared GSYVideoManager drive a
 * CustomExoPlayerManager, a VlcPlayerManager or an IjkPlayerManager. The manager currently held by
 * PlayerFactory decides which render target is built. Exo gets a GSYRenderView in init, IJK gets
 * one in addTextureView, and VLC gets a VLCVideoLayout in init. When the player later reports
 * successful initialization, the listener installed by getGSYVideoManager hands that target to the
 * active manager, so init must have run first. VLC playback events are routed to setStateAndUi and
 * setBufferPercent, which are both empty here, so a subclass must override them for anything to
 * show.
 */
package com.bradetro.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;

import com.bradetro.videoplayer.PlayListener;
import com.bradetro.videoplayer.player.CustomExoPlayerManager;
import com.bradetro.videoplayer.player.VlcPlayerManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.player.IPlayerInitSuccessListener;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.render.view.GSYSurfaceView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import org.videolan.libvlc.util.VLCVideoLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class EmptyControlVideo extends GSYVideoView {
    /**
     * Last VLC buffering value in percent, kept as a float; setBufferPercent receives it truncated
     * to an int.
     */
    protected float bufferPercent;
    private VLCVideoLayout vlcVideoLayout;
    /**
     * Guards the one-time listener registration for this view instance, while the manager it
     * registers on is a single shared instance.
     */
    private boolean initVideoManager = false;
    /**
     * Set in init only when the view's context is an Activity; otherwise it stays null, and null
     * is what the VLC manager receives.
     */
    private Activity activity;

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        if (!initVideoManager) {
            GSYVideoManager.instance().initContext(getContext().getApplicationContext());
            GSYVideoManager.instance().setPlayerInitSuccessListener(new IPlayerInitSuccessListener() {
                @Override
                public void onPlayerInitSuccess(IMediaPlayer player, GSYModel model) {
                    // The shown view is cast to GSYSurfaceView, so this branch requires the Exo
                    // render view to show a surface view; any other type throws
                    // ClassCastException.
                    if (GSYVideoManager.instance().getPlayer() instanceof CustomExoPlayerManager) {
                        ((CustomExoPlayerManager) GSYVideoManager.instance().getPlayer()).setSurfaceView((GSYSurfaceView) mTextureView.getShowView());
                    } else if (GSYVideoManager.instance().getPlayer() instanceof VlcPlayerManager) {
                        ((VlcPlayerManager) GSYVideoManager.instance().getPlayer()).setVlcVideoLayout(vlcVideoLayout, activity, new PlayListener() {
                            @Override
                            public void onStart() {
                                // A VLC start is reported as two states in order: preparing, then
                                // buffering start.
                                setStateAndUi(CURRENT_STATE_PREPAREING);
                                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
                            }

                            @Override
                            public void onPlay() {
                                setStateAndUi(CURRENT_STATE_PLAYING);
                            }

                            @Override
                            public void onBuffer(float buffering) {
                                bufferPercent = buffering;
                                Log.d("getBufferProgress1", "getBufferProgress: " + bufferPercent);
                                // The cast truncates, so 99.7 becomes 99; only a value of 100 or
                                // more switches the state to playing.
                                setBufferPercent((int) bufferPercent);
                                if (buffering >= 100) {
                                    setStateAndUi(CURRENT_STATE_PLAYING);
                                }
                            }

                            @Override
                            public void onComplete() {
                                setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
                            }

                            @Override
                            public void onError() {
                                setStateAndUi(CURRENT_STATE_ERROR);
                            }

                            @Override
                            public void onPause() {
                                setStateAndUi(CURRENT_STATE_PAUSE);
                            }

                            @Override
                            public void onPositionChanged() {

                            }
                        });
                    }
                }
            });
            // Set after registering, so later calls return the manager without installing another
            // listener.
            initVideoManager = true;
        }
        return GSYVideoManager.instance();
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onBackFullscreen() {

    }


    @Override
    protected void init(Context context) {
        super.init(context);
        mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Exo and VLC build their render targets here, before the player reports success. VLC
        // draws into its own layout, added to the same container that the render views use.
        if (PlayerFactory.getPlayManager() instanceof CustomExoPlayerManager) {
            mTextureView = new GSYRenderView();
            mTextureView.addView(getContext(), mTextureViewContainer, mRotate, this, this, mEffectFilter, mMatrixGL, mRenderer, mMode);
        } else if (PlayerFactory.getPlayManager() instanceof VlcPlayerManager) {
            vlcVideoLayout = new VLCVideoLayout(context);
            mTextureViewContainer.addView(vlcVideoLayout);
        }

        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    protected void addTextureView() {
        if (PlayerFactory.getPlayManager() instanceof IjkPlayerManager) {
            mTextureView = new GSYRenderView();
            mTextureView.addView(getContext(), mTextureViewContainer, mRotate, this, this, mEffectFilter, mMatrixGL, mRenderer, mMode);
        }
    }

    @Override
    protected void setStateAndUi(int state) {

    }

    @Override
    protected void setSmallVideoTextureView() {

    }

    protected void setBufferPercent(int percent) {
    }


    @Override
    protected void prepareVideo() {
        // Setup is repeated with the stored URL, cache flag, cache path, headers and title, so
        // each start prepares from the latest values.
        super.setUp(mOriginUrl, mCache, mCachePath, mMapHeadData, mTitle);
        super.prepareVideo();
    }

    @Override
    protected boolean backFromFull(Context context) {
        return GSYVideoManager.backFromWindowFull(context);
    }

    @Override
    protected void onLossAudio() {
    }

    @Override
    protected void releaseVideos() {
        // The static call releases every video the manager holds, not only this view's.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void startPlayLogic() {
        // Starting playback only prepares the video; no other start logic runs here.
        prepareVideo();
    }

}
