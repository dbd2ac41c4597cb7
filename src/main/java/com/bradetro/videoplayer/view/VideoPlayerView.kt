/*
 * Hosts the video surface and its StandardVideoController, and sends each controller action to the
 * engine PlayerFactory holds at that moment (ijk, VLC or the custom Exo manager), tested by type
 * at every call. Playback state enters through setStateAndUi: the first PLAYING state picks an
 * English track and reports the start, and ERROR triggers an HTTP probe of the source URL.
 * External or online audio is played by AudioPlayHelper beside a muted video for ijk and Exo, and
 * audioUrl and the helper are shared by the track dialogs, delay buttons and start/pause.
 * init(fragmentManager, fid, listener) must run before any dialog opens.
 */
package com.bradetro.videoplayer.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.mediarouter.app.MediaRouteButton
import com.raltezo.subtitle.OnMediaStatusListener
import com.raltezo.subtitle.widget.SimpleSubtitleView
import com.bradetro.videoplayer.R
import com.bradetro.videoplayer.fragment.ExoAudioTrackFragment
import com.bradetro.videoplayer.fragment.IjkVlcAudioTrackFragment
import com.bradetro.videoplayer.fragment.LastSaidSubtitleFragment
import com.bradetro.videoplayer.fragment.PlayerSettingFragment
import com.bradetro.videoplayer.fragment.SearchUploadSubtitleFragment
import com.bradetro.videoplayer.fragment.SubtitleFragment
import com.bradetro.videoplayer.listener.ExoAudioTrackListener
import com.bradetro.videoplayer.listener.IjkVlcAudioTrackListener
import com.bradetro.videoplayer.listener.SubtitleSettingListener
import com.bradetro.videoplayer.listener.VideoControllerListener
import com.bradetro.videoplayer.listener.VideoPlayerListener
import com.bradetro.videoplayer.livedata.NotifyActivityManager
import com.bradetro.videoplayer.livedata.RePlayVideoLiveData
import com.bradetro.videoplayer.model.AudioTrack
import com.bradetro.videoplayer.model.OnlineAudioTrack
import com.bradetro.videoplayer.model.StageState
import com.bradetro.videoplayer.model.Subtitle
import com.bradetro.videoplayer.player.CustomExoPlayerManager
import com.bradetro.videoplayer.player.CustomIjkPlayerManager
import com.bradetro.videoplayer.player.IjkExoMediaPlayer
import com.bradetro.videoplayer.player.StandardVideoController
import com.bradetro.videoplayer.player.VlcMediaPlayer
import com.bradetro.videoplayer.player.VlcPlayerManager
import com.bradetro.videoplayer.util.AudioPlayHelper
import com.bradetro.videoplayer.util.SettingUtils
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.RendererItem
import org.videolan.libvlc.interfaces.IMedia
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.media.player.misc.ITrackInfo
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo

/**
 * Adds controller wiring to VideoPlayerOrientationView and implements MediaPlayerControl; findView
 * hands this view to the controller through setMediaPlayer(this), so controller buttons call back
 * into the overrides below.
 */
class VideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) :
    VideoPlayerOrientationView(context, attrs), MediaPlayerControl {

    /**
     * Set only by init(fragmentManager, fid, listener); every dialog in this view is shown with
     * it, so opening one before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var fragmentManager: FragmentManager
    /**
     * Assigned in findView, which runs from init(context); methods that can run earlier, such as
     * setBufferPercent and the control-bar helpers, check isInitialized before using it.
     */
    private lateinit var controller: StandardVideoController
    private var listener: VideoPlayerListener? = null
    /**
     * True until the first PLAYING state and never set back to true here, so the English-track
     * pick and onVideoStart happen once for the life of this view.
     */
    private var firstPlay = true
    /**
     * Passed to SubtitleFragment and SearchUploadSubtitleFragment; a null fid given to init is
     * stored as an empty string.
     */
    private var currFid = ""
    /**
     * Plays a separate audio URL beside the video. Created in initData; the ijk branch of
     * showAudioTrack releases it and sets it to null when an engine track is chosen, and the next
     * external pick creates a new one.
     */
    private var audioPlayHelper: AudioPlayHelper? = null
    /**
     * URL of the external or online audio in use, or empty while the engine's own track plays;
     * given to every audio track dialog and returned by both getCurrAudioLanguage and
     * getCurrAudioUrl.
     */
    private var audioUrl: String? = ""

    companion object {
        /**
         * Shared by all instances: setSubtitle and setSubtitleFile set it, and setSubtitles and
         * stopSubtitle clear it to empty.
         */
        var currSubtitlePath = ""
    }

    override fun getLayoutId(): Int {
        return R.layout.video_player_view
    }

    /**
     * Order matters: base setup first, then findView assigns the controller and wires its
     * callbacks, then initData creates the first AudioPlayHelper.
     */
    override fun init(context: Context) {
        super.init(context)
        findView()
        initData()
    }

    /**
     * Returns null instead of throwing when called before findView has assigned the controller.
     */
    fun getController(): StandardVideoController? {
        if (::controller.isInitialized) {
            return controller
        }
        return null
    }

    private fun initData() {
        audioPlayHelper = AudioPlayHelper()
    }

    /**
     * Must run before any dialog is opened; the same FragmentManager is also given to the subtitle
     * settings view so its own dialogs can be shown.
     */
    fun init(fragmentManager: FragmentManager, fid: String?, listener: VideoPlayerListener) {
        this.fragmentManager = fragmentManager
        this.listener = listener
        this.currFid = fid ?: ""
        controller.subtitleSettingView.setFragmentManager(fragmentManager)
    }

    /**
     * The state is stored and passed to the controller before the listener is told, so the
     * controller's UI already shows the state the listener reacts to. Only buffering start,
     * playing, completion and error do extra work here.
     */
    override fun setStateAndUi(state: Int) {
        mCurrentState = state
        controller.setStateAndUi(state)
        when (state) {
            CURRENT_STATE_PLAYING_BUFFERING_START -> {
                listener?.onVideoBufferStart()
            }
            CURRENT_STATE_PLAYING -> {
                // Resuming after pause or after buffering reaches PLAYING again, but firstPlay is
                // false by then, so only the first transition runs videoStartPlay and onVideoStart
                // with the duration.
                if (firstPlay) {
                    videoStartPlay()
                    listener?.onVideoStart(duration)
                }
                firstPlay = false
            }
            CURRENT_STATE_AUTO_COMPLETE -> {
                listener?.onVideoComplete()
            }
            CURRENT_STATE_ERROR -> {
                // On any error the source URL is probed, so a 410 can lead to a reload instead of
                // an error message.
                getUrlHttpCode()
            }
        }
    }

    /**
     * Opens a GET to mOriginUrl on the io scheduler with a 10 000 ms connect timeout and delivers
     * the status code on the main thread. A 410 posts true to ReloadUrlLiveData; any other code,
     * even 200, shows "Load failed:" plus the code, e.g. 404 gives "Load failed:404". Exceptions
     * from the URL or the connection reach onError, which shows nothing.
     */
    private fun getUrlHttpCode() {
        // The empty string only starts the chain; map ignores it and returns the response code.
        Observable.just("")
            .map {
                val url = URL(mOriginUrl)
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "GET"
                urlConnection.connectTimeout = 10 * 1000
                urlConnection.connect()
                urlConnection.responseCode
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(responseCode: Int) {
                    if (responseCode == 410) {
                        // The same LiveData the controller's reload button posts to, so one
                        // observer handles both.
                        NotifyActivityManager.ReloadUrlLiveData.get().value = true
                    } else {
                        controller.showErrorView("Load failed:$responseCode")
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    fun showContinueText(time: String) {
        controller.setContinueText(time)
    }

    /**
     * Runs from the first PLAYING state only: the English track is chosen first, then the
     * controller's audio track control is shown.
     */
    private fun videoStartPlay() {
        chooseEngAudioTrack()
        controller.showAudioTrack()

    }


    /**
     * 选择英文音频
     */
    private fun chooseEngAudioTrack() {
        // Compares the exact class, not an is-check, so only CustomIjkPlayerManager itself
        // matches; with VLC, Exo or any other engine the default track stays.
        val isIjk = PlayerFactory.getPlayManager().javaClass == CustomIjkPlayerManager::class.java
        if (isIjk) {
            val list = gsyVideoManager!!.player.mediaPlayer.trackInfo
            // Scans the ijk track list by index, since selectTrack takes that index; the first
            // audio track whose language is "eng" wins, e.g. tracks [video, audio "jpn", audio
            // "eng"] select index 2. With no match the selection is unchanged.
            for (index in list.indices) {
                if (list[index].trackType == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO
                    && list[index].language == "eng"
                ) {
                    val ijkPlayer = gsyVideoManager!!.player.mediaPlayer as IjkMediaPlayer
                    // The currently selected audio track is deselected before the new index is
                    // selected.
                    ijkPlayer.deselectTrack(ijkPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO))
                    ijkPlayer.selectTrack(index)
                    return
                }
            }
        }
    }

    /**
     * Connects each controller callback to this view, the engine or the listener, gives the
     * subtitle view this view's position and state, and applies the saved subtitle size.
     */
    private fun findView() {
        controller = findViewById(R.id.controller)
        controller.setMediaPlayer(this)
        controller.setControllerListener(object : VideoControllerListener {
            override fun openPlayerSetting() {
                // The settings dialog is built with the current source URL.
                val fragment = PlayerSettingFragment.newInstance(mOriginUrl)
                fragment.setListener(object : PlayerSettingFragment.PlayerSettingListener {
                    override fun scaleTypeChanged(type: Int) {
                        // A VLC engine also gets the new scale type directly; for every engine the
                        // global show type is set, saved and applied to the texture view, and
                        // requestLayout makes it lay out again.
                        if (PlayerFactory.getPlayManager() is VlcPlayerManager) {
                            val vlcPlayer = gsyVideoManager!!.player.mediaPlayer as VlcMediaPlayer
                            vlcPlayer.setScaleType(type)
                        }
                        GSYVideoType.setShowType(type)
                        SettingUtils.saveScaleRatio(type)
                        changeTextureViewShowType()
                        mTextureView?.requestLayout()
                    }

                    override fun turnOnFloatWindow() {

                    }

                    override fun speedChanged(speedPlay: Float) {
                        // The new speed is always saved; it is saved as the remembered speed too
                        // only while remembering is switched on.
                        setSpeed(speedPlay, false)
                        SettingUtils.savePlaySpeed(speedPlay)
                        if (SettingUtils.isRememberPlaySpeed()) {
                            SettingUtils.saveRememberPlaySpeed(speedPlay)
                        }
                    }

                    override fun encodeChanged(isHard: Boolean) {

                    }

                })
                fragment.show(fragmentManager, PlayerSettingFragment::class.java.simpleName)
            }

            override fun subtitleClick() {
                listener?.showSubtitle()
            }

            override fun audioTrackClick() {
                NotifyActivityManager.AudioTrackLiveData.get().value = true
            }

            override fun addAudioDelay() {
                // Each press adds 100 to the delay. With VLC the engine's delay changes and
                // audioDelay is read back; otherwise AudioPlayHelper shifts the external audio.
                // The label is that value divided by 1000 with one decimal, e.g. 300 shows "0.3s";
                // with no helper it shows "0.0s".
                val isVlc = PlayerFactory.getPlayManager() is VlcPlayerManager
                if (isVlc) {
                    val vlcPlayer = gsyVideoManager!!.player.mediaPlayer as VlcMediaPlayer
                    vlcPlayer.setAudioDelay((100).toLong())
                    controller.setAudioDelay(
                        String.format("%.1f",vlcPlayer.audioDelay / 1000f)+"s"
                    )
                } else {
                    audioPlayHelper?.setAudioDelay(100, this@VideoPlayerView)
                    controller.setAudioDelay(String.format("%.1f",((audioPlayHelper?.audioDelay ?: 0) / 1000f))+"s")
                }
            }

            override fun subAudioDelay() {
                // Mirrors addAudioDelay with a step of -100, e.g. from 0 the label becomes
                // "-0.1s".
                val isVlc = PlayerFactory.getPlayManager() is VlcPlayerManager
                if (isVlc) {
                    val vlcPlayer = gsyVideoManager!!.player.mediaPlayer as VlcMediaPlayer
                    vlcPlayer.setAudioDelay((-100).toLong())
                    controller.setAudioDelay(String.format("%.1f",vlcPlayer.audioDelay / 1000f)+"s")
                } else {
                    audioPlayHelper?.setAudioDelay(-100, this@VideoPlayerView)
                    controller.setAudioDelay(String.format("%.1f",((audioPlayHelper?.audioDelay ?: 0) / 1000f))+"s")
                }
            }

            override fun reload() {
                // Posts to the same LiveData as the 410 path in getUrlHttpCode.
                NotifyActivityManager.ReloadUrlLiveData.get().value = true
            }

            override fun qualityClick() {
                // The listener decides which qualities to offer; this view only relays the click.
                listener?.showQuality()
            }

            override fun nextVideo() {
                listener?.nextVideo()
            }

            override fun lastVideo() {
                listener?.lastVideo()
            }

            override fun autoNextVideo() {
                listener?.autoNextVideo()
            }

            override fun close() {
                listener?.close()
            }
        })

        // The subtitle view reads playback position and state from this view through
        // OnMediaStatusListener.
        controller.findViewById<SimpleSubtitleView>(R.id.simpleSubtitleView)
            .bindOnMediaStatusListener(object : OnMediaStatusListener {
                override fun getCurrentPosition(): Long {
                    return currentPositionWhenPlaying
                }

                override fun isPrepared(): Boolean {
                    // Any state above 0 counts as prepared.
                    return mCurrentState > 0
                }

                override fun isPlaying(): Boolean {
                    return mCurrentState != CURRENT_STATE_PAUSE && mCurrentState == CURRENT_STATE_PLAYING
                }
            })
        controller.subtitleSettingView.init(
            controller.findViewById(R.id.simpleSubtitleView),
            object : SubtitleSettingListener {
                override fun rePostDelay() {
                    controller.rePostShowBar()
                }

                override fun lastSaidSubtitle() {
                    // The video is paused while the list of earlier lines is open and resumed in
                    // onDismiss; the dialog gets a copy of the subtitle list and the current line
                    // position.
                    onVideoPause()
                    val fragment = LastSaidSubtitleFragment()
                    fragment.setSubtitle(
                        ArrayList<com.raltezo.subtitle.model.Subtitle>(controller.subtitleView.subtitles),
                        controller.subtitleView.currSubtitlePos,
                        object : LastSaidSubtitleFragment.LastSubtitleSelectListener {
                            override fun subtitleSelected(subtitle: com.raltezo.subtitle.model.Subtitle) {
                                // The delay returned by setCurrSubtitle is divided by 1000 before
                                // it is shown in the settings view.
                                val delay = controller.subtitleView.setCurrSubtitle(subtitle)
                                controller.subtitleSettingView.setDelayText(delay / 1000)
                            }

                            override fun onDismiss() {
                                onVideoResume(false)
                            }
                        })
                    fragment.showAllowingStateLoss(
                        fragmentManager,
                        LastSaidSubtitleFragment::class.java.simpleName
                    )
                }

                override fun showSubtitlePos() {
                    controller.showSubtitlePosBar()
                }

                override fun translateSubtitle() {
                    listener?.translateSubtitle()
                }

            })

        // After a subtitle list is prepared the settings button appears; the subtitle view starts
        // here only when the video is already in PLAYING.
        controller.subtitleView.setOnSubtitlePreparedListener { subtitleList ->
            controller.subtitleSettingView.visibility = VISIBLE
            if (isPlaying()){
                controller.subtitleView.start()
            }
        }

        // Applies the saved subtitle size at setup.
        controller.subtitleView.changeSize(SettingUtils.getSubtitleSize())

    }

    /**
     * Builds the audio track dialog for the current engine from engine tracks plus online tracks.
     * Choosing an engine track returns to engine audio; choosing an external or online track takes
     * its URL, with external preferred when both are set. For ijk and Exo the video is muted and
     * AudioPlayHelper plays the URL; for VLC the URL is added to the player. Other engines get no
     * dialog.
     */
    private fun showAudioTrack(onlineAudioTracks: ArrayList<OnlineAudioTrack>) {
        // An is-check, so any IjkPlayerManager subtype takes this branch.
        val isIjk = PlayerFactory.getPlayManager() is IjkPlayerManager
        if (isIjk) {
            // Here the manager's player object supplies the selected audio index and the track
            // list for the dialog.
            val ijkPlayer = gsyVideoManager?.player as IjkPlayerManager
            val trackIndex = ijkPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO)
            val trackInfos = ijkPlayer.trackInfo
            val fragment = IjkVlcAudioTrackFragment.newInstance(
                onlineAudioTracks, trackInfos, trackIndex, audioUrl
            )
            fragment.setListener(object : IjkVlcAudioTrackListener {
                override fun showAudioDelayAdjust() {
                    controller.showAudioDelayAdjust()
                }

                override fun audioTrackSelect(item: AudioTrack) {
                    val externalAudio = item.externalAudio
                    if (externalAudio == null && item.onlineAudioTrack == null) {
                        // Back to an engine track: audioUrl is cleared, the helper is released and
                        // set to null so the next external pick builds a new one, and volume is
                        // restored before the track switch.
                        audioUrl = ""
                        audioPlayHelper?.release()
                        audioPlayHelper = null
                        if (gsyVideoManager?.player?.mediaPlayer is IjkMediaPlayer) {
                            val ijkPlayer =
                                gsyVideoManager?.player?.mediaPlayer as IjkMediaPlayer
                            ijkPlayer.setVolume(1f, 1f)
                            ijkPlayer.deselectTrack(
                                ijkPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                            )
                            ijkPlayer.selectTrack(item.id)
                        }
                    } else {
                        // The external audio URL is preferred over the online track's download_url
                        // when both exist.
                        audioUrl = if (item.externalAudio != null) item.externalAudio?.url else item.onlineAudioTrack?.download_url
                        if (gsyVideoManager?.player?.mediaPlayer is IjkMediaPlayer) {
                            val ijkPlayer =
                                gsyVideoManager?.player?.mediaPlayer as IjkMediaPlayer
                            ijkPlayer.deselectTrack(
                                ijkPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                            )
                            // The engine's audio track is deselected and the video muted, so only
                            // the helper's stream is heard.
                            ijkPlayer.setVolume(0f, 0f)
                        }
                        // The first pick after a release creates a helper and starts playing;
                        // later picks change the URL on the existing helper.
                        if (audioPlayHelper == null) {
                            audioPlayHelper = AudioPlayHelper()
                            audioPlayHelper?.play(audioUrl, this@VideoPlayerView)
                        } else {
                            audioPlayHelper?.changeUrl(audioUrl, this@VideoPlayerView)
                        }
                    }
                }

            })
            fragment.showAllowingStateLoss(
                fragmentManager,
                IjkVlcAudioTrackFragment::class.java.simpleName
            )
        } else {
            val isVlc = PlayerFactory.getPlayManager() is VlcPlayerManager
            if (isVlc) {
                val vlcPlayer = gsyVideoManager?.player?.mediaPlayer as VlcMediaPlayer
                val fragment = IjkVlcAudioTrackFragment.newInstance(
                    onlineAudioTracks, vlcPlayer.audioTrackInfo, vlcPlayer.currAudioTrack, audioUrl
                )
                fragment.setListener(object : IjkVlcAudioTrackListener {
                    override fun showAudioDelayAdjust() {
                        controller.showAudioDelayAdjust()
                    }

                    override fun audioTrackSelect(item: AudioTrack) {
                        if (item.externalAudio == null && item.onlineAudioTrack == null) {
                            audioUrl = ""
                            // With VLC the engine switches tracks itself; the helper is released
                            // but not set to null.
                            vlcPlayer.setAudioTrack(item.id)
                            audioPlayHelper?.release()
                        } else {
                            audioUrl =
                                if (item.externalAudio != null) item.externalAudio?.url else item.onlineAudioTrack?.download_url
                            // VLC plays the external URL as an added track, so neither muting nor
                            // AudioPlayHelper is used here.
                            vlcPlayer.addAudioTack(audioUrl)
                        }
                    }

                })
                fragment.showAllowingStateLoss(
                    fragmentManager,
                    IjkVlcAudioTrackFragment::class.java.simpleName
                )
            } else if (PlayerFactory.getPlayManager() is CustomExoPlayerManager) {
                val mediaPlayer = gsyVideoManager?.player?.mediaPlayer as IjkExoMediaPlayer
                val trackSelector = mediaPlayer.trackSelector as DefaultTrackSelector
                val currParams = trackSelector.parameters
                val audioTracks = mediaPlayer.audioTrack
                // The current override is looked up through the first audio track's renderer and
                // group; with no audio tracks or no override the fragment gets -1 as the selected
                // group.
                val firstAudioTrack = audioTracks.firstOrNull()
                val trackOverride = if (firstAudioTrack == null) null else currParams.getSelectionOverride(
                    firstAudioTrack.renderIndex,
                    TrackGroupArray.CREATOR.fromBundle(firstAudioTrack.trackGroup!!)
                )
                val fragment = ExoAudioTrackFragment.newInstance(
                    onlineAudioTracks,
                    audioTracks,
                    trackOverride?.groupIndex ?: -1,
                    audioUrl
                )
                fragment.setListener(object : ExoAudioTrackListener {
                    override fun showAudioDelayAdjust() {
                        controller.showAudioDelayAdjust()
                    }

                    override fun audioTrackSelect(item: AudioTrack) {
                        if (item.externalAudio == null && item.onlineAudioTrack == null) {
                            audioUrl = ""
                            // Back to an engine track: the helper is released but not set to null,
                            // the video is unmuted and, when the item carries Exo track info, a
                            // selection override fixes that group and track on its renderer.
                            audioPlayHelper?.release()
                            mediaPlayer.setVolume(1f, 1f)
                            val exoAudioTrackInfo = item.exoAudioTrackInfo
                            if (exoAudioTrackInfo != null) {
                                trackSelector.setParameters(
                                    trackSelector.buildUponParameters().setSelectionOverride(
                                        exoAudioTrackInfo.renderIndex,
                                        TrackGroupArray.CREATOR.fromBundle(exoAudioTrackInfo.trackGroup!!),
                                        DefaultTrackSelector.SelectionOverride(
                                            exoAudioTrackInfo.groupIndex,
                                            exoAudioTrackInfo.trackIndex
                                        )
                                    ).build()
                                )
                            }
                        } else {
                            audioUrl = if (item.externalAudio != null) item.externalAudio?.url else item.onlineAudioTrack?.download_url
                            // Muted so only the helper's stream is heard, as in the ijk branch.
                            mediaPlayer.setVolume(0f, 0f)
                            if (audioPlayHelper == null) {
                                audioPlayHelper = AudioPlayHelper()
                                audioPlayHelper?.play(audioUrl, this@VideoPlayerView)
                            } else {
                                audioPlayHelper?.changeUrl(audioUrl, this@VideoPlayerView)
                            }
                        }
                    }
                })
                fragment.showAllowingStateLoss(
                    fragmentManager,
                    IjkVlcAudioTrackFragment::class.java.simpleName
                )
            }
        }
    }

    fun setQualityIcon(icon: Int) {
        controller.setQualityIcon(icon)
    }

    /**
     * 设置字幕
     */
    fun setSubtitle(subtitle: Subtitle) {
        // The subtitle view loads the URL with its sid; the shared path stores the URL, or empty
        // when it is null.
        controller.subtitleView.setSubtitlePath(subtitle.url, subtitle.sid)
        currSubtitlePath = subtitle.url ?: ""
    }

    fun showAudioTracks(onlineAudioTracks: ArrayList<OnlineAudioTrack>) {
        showAudioTrack(onlineAudioTracks)
    }

    fun setSubtitleFile(file: File) {
        // A local file is loaded by its path with an empty sid.
        controller.subtitleView.setSubtitlePath(file.path, "")
        currSubtitlePath = file.path
    }

    /**
     * Lines given directly have no path, so the shared path is cleared.
     */
    fun setSubtitles(subtitles: List<com.raltezo.subtitle.model.Subtitle>) {
        controller.subtitleView.setSubtitles(subtitles)
        currSubtitlePath = ""
    }

    /**
     * An empty list when the subtitle view holds no subtitles.
     */
    fun getSubtitles(): MutableList<com.raltezo.subtitle.model.Subtitle> {
        return findViewById<SimpleSubtitleView>(R.id.simpleSubtitleView).subtitles
            ?: arrayListOf()
    }

    fun getSubtitleDelay(): Int = findViewById<SimpleSubtitleView>(R.id.simpleSubtitleView).delay

    fun getCurrAudioLanguage() = audioUrl

    /**
     * Returns the same value as getCurrAudioLanguage.
     */
    fun getCurrAudioUrl() = audioUrl

    fun getCastButton(): MediaRouteButton = controller.getCastButton()

    fun getCastLayout(): FrameLayout {
        return controller.getCastLayout()
    }

    /**
     * Stops and destroys the subtitle view's playback, hides the settings button and clears the
     * shared path; the prepared listener in findView shows the button again on the next load.
     */
    fun stopSubtitle() {
        findViewById<SimpleSubtitleView>(R.id.simpleSubtitleView).stop()
        findViewById<SimpleSubtitleView>(R.id.simpleSubtitleView).destroy()
        controller.subtitleSettingView.visibility = GONE
        currSubtitlePath = ""
    }

    fun showSubtitleDialog(
        subtitles: LinkedHashMap<String, ArrayList<Subtitle>>,
        selectSubtitles: Subtitle?
    ) {
        // With any subtitles the chooser opens, and it gets the current selection only while the
        // settings button is visible; with an empty map the search and upload dialog opens
        // instead.
        if (subtitles.isNotEmpty()) {
            val fragment = SubtitleFragment.newInstance(currFid)
            fragment.setSubtitles(
                subtitles,
                if (controller.subtitleSettingView.visibility != VISIBLE) null else selectSubtitles
            )
            fragment.showAllowingStateLoss(
                fragmentManager,
                SubtitleFragment::class.java.simpleName
            )
        } else {
            val fragment = SearchUploadSubtitleFragment.newInstance(currFid)
            fragment.showAllowingStateLoss(
                fragmentManager,
                SearchUploadSubtitleFragment::class.java.simpleName
            )
        }
    }

    fun hideLastBtn() {
        controller.hideLastBtn()
    }

    fun hideNextBtn() {
        controller.hideNextBtn()
    }

    /** Hides the control bars now, as a playback-state change would. */
    fun dismissControlView() {
        if (::controller.isInitialized) controller.hide(StageState.PlayState)
    }

    /** Shows the control bars; they hide again after the usual timeout. */
    fun showControlView() {
        if (::controller.isInitialized) controller.show(StageState.PlayState)
    }

    fun onOrientationChanged(land: Boolean) {
        controller.subtitleSettingView.onOrientationChanged(land)
    }

    /**
     * The video resumes first, then the external audio, so the helper's stream follows the video.
     */
    override fun start() {
        onVideoResume(false)
        audioPlayHelper?.resume(this)
    }

    /**
     * Pauses the video and the external audio together.
     */
    override fun pause() {
        onVideoPause()
        audioPlayHelper?.pause()
    }


    override fun getCurrentPosition(): Long {
        return currentPositionWhenPlaying
    }

    /**
     * A seek to 0 goes to 1 instead; any other position is passed through unchanged. The subtitle
     * view then refreshes so the line for the new position shows at once.
     */
    override fun seekTo(position: Long) {
        if (position == 0L) {
            super.seekTo(1)
        } else {
            super.seekTo(position)
        }
        controller.subtitleView.refreshSubtitle()
    }

    override fun isPlaying(): Boolean {
        return mCurrentState == CURRENT_STATE_PLAYING
    }

    override fun getBufferedPercentage(): Int {
        return gsyVideoManager!!.bufferedPercentage
    }

    /**
     * Text for the buffering indicator. ijk shows network speed in KB/S using integer division,
     * e.g. 204800 gives "200KB/S"; VLC shows bufferPercent truncated to an integer, e.g. 45.7
     * gives "45 %"; Exo and any other engine give an empty string.
     */
    override fun getBufferProgress(): String {
        val playManager = PlayerFactory.getPlayManager()
        return when (playManager) {
            is IjkPlayerManager -> {
                String.format("%sKB/S", gsyVideoManager!!.netSpeed / 1024)
            }
            is VlcPlayerManager -> {
                Log.d("getBufferProgress", "getBufferProgress: " + bufferPercent)
                // This branch returns from the function directly; the other branches yield the
                // value of the when.
                return "" + bufferPercent.toInt() + " %"
            }
            is CustomExoPlayerManager -> {
                ""
            }
            else -> {
                ""
            }
        }
    }

    override fun startFullScreen() {
        // Starting and stopping full screen make the same call; resolveFullVideoShow gets this
        // view either way.
        resolveFullVideoShow(context, this)
    }

    override fun stopFullScreen() {
        resolveFullVideoShow(context, this)
    }

    override fun isFullScreen(): Boolean {
        return isIfCurrentIsFullscreen()
    }

    override fun getVideoSize(): IntArray {
        // Width first, then height, both converted to Int from the manager's values.
        return intArrayOf(
            gsyVideoManager!!.videoWidth.toInt(),
            gsyVideoManager!!.videoHeight.toInt()
        )
    }

    override fun getAudioTracks(): MutableList<MediaPlayer.TrackDescription> {
        return arrayListOf()
    }

    override fun setMute(isMute: Boolean) {
        // Muting goes through the manager's player, so it applies to whichever engine is active.
        gsyVideoManager.player.setNeedMute(isMute)
    }

    override fun setBufferPercent(percent: Int) {
        // may be called by the base view before the controller has been found
        if (::controller.isInitialized) {
            // Forwarded only after findView has assigned the controller.
            controller.setBufferPercent(percent)
        }
    }

    override fun onDetachedFromWindow() {
        // Base cleanup runs first, then the external audio is released when the view leaves the
        // window.
        super.onDetachedFromWindow()
        audioPlayHelper?.release()
    }

    override fun isPause(): Boolean {
        return mCurrentState == CURRENT_STATE_PAUSE
    }

    override fun getVideoDuration(): Long {
        return duration.toLong()
    }

    override fun addAudioTrack(url: String?): Int {
        return -1
    }

    override fun addSubtitleTrack(url: String?, b: Boolean) {

    }

    override fun doScreenShot(): Bitmap? {
        return null
    }

    override fun getAudioDelay(): Long {
        return -1
    }

    override fun getCurrAudioIndex(): Int {
        return -1
    }

    override fun getCurrTrack(): Int {
        return -1
    }

    override fun getIjkTrackInfo(): Array<IjkTrackInfo?> {
        return arrayOf()
    }

    override fun getTcpSpeed(): Long {
        return gsyVideoManager.netSpeed
    }

    override fun getTitle(): String {
        return ""
    }

    override fun getTrackInfo(): Array<IMedia.AudioTrack> {
        return arrayOf()
    }

    override fun getVolume(): Int {
        return -1
    }

    override fun isMute(): Boolean {
        return false
    }

    override fun refresh() {
        // Replay is only requested here: true is posted to RePlayVideoLiveData, and its observer
        // carries it out.
        RePlayVideoLiveData.get().value = true
    }

    override fun releaseView() {

    }

    override fun retry() {

    }

    override fun retryPlay() {
    }

    override fun setAudioDelay(audioDelay: Long) {

    }

    override fun setEnableHardCodec(enableHardCodec: Boolean) {

    }

    override fun setLock(isLocked: Boolean) {
    }

    override fun setMirrorRotation(enable: Boolean) {

    }

    override fun setRenderer(item: RendererItem?) {

    }

    override fun setScreenScale(screenScale: Int) {

    }

    override fun setTitle(title: String?) {

    }

    override fun setTrackInfo(track: Int) {

    }

    override fun setVideoController(mediaController: BaseVideoController) {

    }

    override fun setVolume(volume: Int) {

    }

    override fun updateVideoView() {

    }

}
