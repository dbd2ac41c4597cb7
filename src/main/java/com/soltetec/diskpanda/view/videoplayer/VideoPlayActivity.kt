/*
 * Plays one file's video. initData reads the intent extras and asks the view model for the
 * transcode status and the list of sibling videos. Each urlItem emission re-emits the current
 * PlayerEngineLiveData value, and that observer rebuilds a VideoPlayerView inside flContainer. A
 * transcode-status emission instead inflates a stub overlay and hides flContainer until a play URL
 * arrives. Player events come in through NotifyActivityManager and SubtitleSetting live data and
 * are forwarded to the view model, whose results flow back into the player, while the lifecycle
 * callbacks keep cast state, saved progress and fullscreen flags in step.
 */
package com.soltetec.diskpanda.view.videoplayer

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.bradetro.videoplayer.VideoPlayerInstance
import com.bradetro.videoplayer.listener.VideoPlayerListener
import com.bradetro.videoplayer.livedata.CurrOpenSubtitleDataLiveData
import com.bradetro.videoplayer.livedata.DialogCountLiveData
import com.bradetro.videoplayer.livedata.NotifyActivityManager
import com.bradetro.videoplayer.livedata.PlayerEngineLiveData
import com.bradetro.videoplayer.livedata.RePlayVideoLiveData
import com.bradetro.videoplayer.livedata.RightDialogCloseLiveData
import com.bradetro.videoplayer.livedata.SelectExternalAudioTrackLiveData
import com.bradetro.videoplayer.livedata.SubtitleSetting
import com.bradetro.videoplayer.model.PlayerEngine
import com.bradetro.videoplayer.model.Subtitle
import com.bradetro.videoplayer.player.CustomExoPlayerManager
import com.bradetro.videoplayer.player.CustomIjkPlayerManager
import com.bradetro.videoplayer.player.VlcPlayerManager
import com.bradetro.videoplayer.util.SettingUtils
import com.bradetro.videoplayer.view.VideoPlayerView
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.gyf.immersionbar.ImmersionBar
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityVideoPlayBinding
import com.soltetec.diskpanda.http.HttpUtils
import com.soltetec.diskpanda.livedata.PayVipSuccessLiveData
import com.soltetec.diskpanda.livedata.VideoProgressLiveData
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.SaveVideoProgress
import com.soltetec.diskpanda.service.MusicPlayService
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.SubtitleSearchWebActivity
import com.soltetec.diskpanda.view.activity.WifiUploadSubtitleActivity
import com.soltetec.diskpanda.view.dialog.FileAudioTrackFragment
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import com.soltetec.diskpanda.view.dialog.PayDialogFragment
import com.soltetec.diskpanda.view.dialog.TrafficLowDialog
import com.soltetec.diskpanda.view.fragment.FileSelectFragment
import com.soltetec.diskpanda.view.widget.PopPlayerManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Fills the initData, initView and initListener hooks of BaseBindingActivity and returns false
 * from useSkin and needImmersionBar.
 */
class VideoPlayActivity : BaseBindingActivity() {

    /**
     * Binding built by the delegate from ActivityVideoPlayBinding; flContainer holds the player
     * and transcodeViewStub holds the waiting overlay.
     */
    val binding by ActivityDataBindingDelegate(ActivityVideoPlayBinding::class.java, this)
    val viewModel: VideoPlayVideoModel by viewModels()
    /**
     * Replaced on every PlayerEngineLiveData emission and null before the first one. The lifecycle
     * callbacks null-check it, but several observers dereference it with !!.
     */
    var player: VideoPlayerView? = null
    /**
     * Becomes true once viewModel.autoQuality emits and is never reset here.
     */
    var selectAuto = false
    /**
     * Filled from the "data" extra in initData and replaced whenever viewModel.currFileItem emits,
     * so later requests use the file currently shown.
     */
    lateinit var filePreviewModel: FilePreviewModel
    /**
     * Set to "" when the extra is missing or null, so it is never null after initData.
     */
    var parentShareFid = ""
    var parentFromUid = ""
    /**
     * Passed to progress saving and to the notify-me requests; "" when no imdbId extra was given.
     */
    var imdbId = ""
    /**
     * Read by the urlItem observer together with the always-landscape setting to decide whether to
     * force landscape.
     */
    var firstPlay = true
    var currSubtitleLanguage = ""
    var localFile = false
    /**
     * Holds the running countdown subscription so timerNext can dispose it before starting
     * another.
     */
    var nextDisposable: Disposable? = null
    /**
     * When true, every transcode-status emission starts the next-file countdown in timerNext.
     */
    var autoNext = false
    /**
     * castContext, castSession and castStateListener are set by initChromeCast and the session
     * listener, and stopCast sets all three back to null.
     */
    private var castContext: CastContext? = null
    private var castSession: CastSession? = null
    private var castStateListener: CastStateListener? = null
    /**
     * The inflated overlay from transcodeViewStub; it stays null until the first transcode status
     * arrives, so the urlItem observer null-checks it before hiding it.
     */
    private var transcodeView: View? = null
    /**
     * Guards observeData so its observers are added only once, even though the engine observer
     * runs again for each new player.
     */
    private var dataObserved = false


    /**
     * These overlay views are assigned only when the stub is inflated inside
     * observeTranscodeStatus. Reading any of them before the first transcodeStatus emission throws
     * UninitializedPropertyAccessException; timerNext, notifyStatus and vipRank all use them.
     */
    private lateinit var llTranscodeing: LinearLayout
    private lateinit var ivVip: ImageView
    private lateinit var ivWaitingVip: ImageView
    private lateinit var tvWaitingRank: TextView
    private lateinit var tvWaitingTime: TextView
    private lateinit var llWaiting: LinearLayout
    private lateinit var tvPay: TextView
    private lateinit var tvContinue: TextView
    private lateinit var tvNotify: TextView
    private lateinit var ivBack: ImageView
    private lateinit var ivTranscode: ImageView
    private lateinit var tvNextHint: TextView
    companion object {
        /**
         * Does nothing when context is null. The bundle keys must match the ones initData reads
         * back: "data" is required there, and null strings come back as "".
         */
        fun start(
            context: Context?,
            filePreviewModel: FilePreviewModel,
            parentShareFid: String?,
            parentFromUid: String?,
            localFile: Boolean = false,
            imdbId: String? = null
        ) {
            if (context != null) {
                val intent = Intent(context, VideoPlayActivity::class.java)
                intent.putExtras(
                    bundleOf(
                        "data" to filePreviewModel,
                        "parentShareFid" to parentShareFid,
                        "parentFromUid" to parentFromUid,
                        "localFile" to localFile,
                        "imdbId" to imdbId
                    )
                )
                context.startActivity(intent)
            }

        }
    }

    /**
     * The order matters: the extras and the subtitle directories are set before the view model
     * requests start, and observers are attached afterwards. The player itself is built only when
     * urlItem first emits.
     */
    override fun initData() {
        // Pauses the background music service, if it exists, so the two audio streams do not
        // overlap.
        MusicPlayService.getInstance()?.pause()
        val flContainer = binding.flContainer
        // The "data" extra is required; launching without it makes the !! throw here.
        filePreviewModel = intent.getParcelableExtra<FilePreviewModel>("data")!!
        parentFromUid = intent.getStringExtra("parentFromUid") ?: ""
        parentShareFid = intent.getStringExtra("parentShareFid") ?: ""
        imdbId = intent.getStringExtra("imdbId") ?: ""
        localFile = intent.getBooleanExtra("localFile", false)
        // The player library reads these global subtitle directories. Web-searched subtitles are
        // later saved under the same DIR_WEB_DOWNLOAD_SUBTITLE root by the search observer.
        VideoPlayerInstance.localSubtitleDir = Constant.DIR_WEB_DOWNLOAD_SUBTITLE
        VideoPlayerInstance.wifiUploadDir = Constant.DIR_WIFI_UPLOAD_SUBTITLE
        viewModel.init(this)
        viewModel.setLoadingView(this)
        // CommonUtils derives the ids from fid/fid_org and from the original uid/from_uid. The
        // result arrives either as transcodeStatus (overlay) or as urlItem (play).
        viewModel.getTranscodeStatus(
            CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
            CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), filePreviewModel.from_uid),
            this,
            filePreviewModel,
            parentShareFid,
            parentFromUid,
            intent.getBooleanExtra("localFile", false)
        )
        // Loads the list of sibling videos; its index drives currVideoPos, which hides the
        // previous and next buttons.
        viewModel.getVideoList(filePreviewModel.fid, parentShareFid, parentFromUid)

        PlayerEngineLiveData.get().observeInActivity(this) {
            if (player != null) {
                // Stores the outgoing player's position as the ijk "seek-at-start" option so that
                // a switch to the ijk engine resumes where playback was.
                GSYVideoManager.instance().setOptionModelList(
                    arrayListOf(
                        VideoOptionModel(
                            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                            "seek-at-start",
                            player!!.currentPositionWhenPlaying.toString()
                        )
                    )
                )
                // Converts the position to whole seconds for urlItem.progress. For example, 95 500
                // ms becomes 95, and the rebuild below seeks to 95 000 ms, dropping the half
                // second. A position of zero keeps the progress that is already there.
                if (player!!.currentPositionWhenPlaying != 0L) {
                    viewModel.urlItem.value?.progress = player!!.currentPositionWhenPlaying / 1000L
                }
            }
            // Re-emitting a PlayerEngineLiveData value tears down every GSY player and builds a
            // new VideoPlayerView, so any engine switch or new urlItem restarts playback from
            // scratch; the block above must run first to capture the old position before release.
            GSYVideoManager.releaseAllVideos()
            // PlayerFactory's manager is global, so the engine must be chosen before the new
            // VideoPlayerView is created and set up.
            initPlayerEngineParam(it)
            binding.flContainer.removeAllViews()
            player = VideoPlayerView(this)
            // PlayerEventListener receives the player's callbacks; the fid ties the player's
            // per-file state to the current file.
            player!!.init(supportFragmentManager, filePreviewModel.fid, PlayerEventListener(this))
            GSYVideoType.setShowType(SettingUtils.getScaleRatio())
            binding.flContainer.addView(player)
            player!!.setQualityIcon(CommonUtils.getWhiteQualityIcon(viewModel.urlItem.value?.quality))
            // progress is stored in seconds and the seek position is in milliseconds, so progress
            // 42 becomes 42 000.
            player!!.setSeekOnStart((viewModel.urlItem.value?.progress ?: 0L) * 1000L)
            // Replaces the option set above with the seek position of the new urlItem, so the ijk
            // engine and setSeekOnStart agree.
            GSYVideoManager.instance().setOptionModelList(
                arrayListOf(
                    VideoOptionModel(
                        IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                        "seek-at-start",
                        ((viewModel.urlItem.value?.progress ?: 0L) * 1000L).toString()
                    )
                )
            )
            // A null download_url is passed through to setUp as it is.
            player!!.setUp(viewModel.urlItem.value?.download_url, false, "")
            player!!.startPlayLogic()

            // The new player has a new cast button, so the cast listeners are taken down and
            // attached again.
            initChromeCast()

            // getTrafficFlow_2 runs on every engine emission; the observers inside observeData
            // are registered only once, after the first player has been built.
            if (!dataObserved) {
                dataObserved = true
                observeData()
            }
            // The viewModel.trafficFlow observer below shows TrafficLowDialog when the result
            // exceeds the limit.
            viewModel.loadTrafficFlow()
        }

        // Every new play URL, including quality changes and the next or previous file, goes
        // through here.
        viewModel.urlItem.observeInActivity(this) {
            // Forces landscape only when the device is in portrait, so an emission while already
            // landscape changes nothing.
            if (firstPlay && SettingUtils.isAlwaysLandscape() && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            // Hides the transcode overlay and shows the player area, undoing what
            // observeTranscodeStatus did.
            if (transcodeView != null) {
                gone(transcodeView!!)
            }
            visible(binding.flContainer)

            // Setting the same value again still notifies LiveData observers, which is how a new
            // URL triggers the engine observer's rebuild without changing the engine.
            PlayerEngineLiveData.get().value = PlayerEngineLiveData.get().value
        }
        viewModel.autoQuality.observeInActivity(this) {
            selectAuto = true
        }
        // At index 0 the previous button is hidden, and at size - 1 the next button is hidden. For
        // example, with 3 videos, position 2 hides next. This observer does nothing before the
        // player exists.
        viewModel.currVideoPos.observe(this) {
            if (player != null) {
                if (it == 0) {
                    player!!.hideLastBtn()
                } else if (it == viewModel.videoFileItems.size - 1) {
                    player!!.hideNextBtn()
                }
            }
        }

        // Keeps filePreviewModel in sync with the file the view model moved to, so the fid used
        // for progress, subtitles and casting follows it.
        viewModel.currFileItem.observe(this) {
            filePreviewModel = it
        }
        // Shows the dialog only when usage is strictly above the limit; equal values pass.
        viewModel.trafficFlow.observe(this) {
            if (it.traffic_usage_mb > it.traffic_limit_mb) {
                TrafficLowDialog(this).show()
            }
        }

        observeTranscodeStatus()
        notifyVideoPlayer()

    }


    /**
     * Each transcodeStatus emission switches the screen to the overlay and redraws every label and
     * click handler from the new status.
     */
    private fun observeTranscodeStatus() {
        viewModel.transcodeStatus.observe(this) {
            // The stub can be inflated only once, so later emissions reuse the views bound here.
            if (!binding.transcodeViewStub.isInflated) {
                val view = binding.transcodeViewStub.viewStub?.inflate()
                transcodeView = view
                if (view != null) {
                    llTranscodeing = view.findViewById(R.id.llTranscodeing)
                    ivVip = view.findViewById(R.id.ivVip)
                    ivWaitingVip = view.findViewById(R.id.ivWaitingVip)
                    tvWaitingRank = view.findViewById(R.id.tvWaitingRank)
                    tvWaitingTime = view.findViewById(R.id.tvWaitingTime)
                    llWaiting = view.findViewById(R.id.llWaiting)
                    tvPay = view.findViewById(R.id.tvPay)
                    tvContinue = view.findViewById(R.id.tvContinue)
                    tvNotify = view.findViewById(R.id.tvNotify)
                    ivBack = view.findViewById(com.topspeed.febbox.R.id.ivBack)
                    ivTranscode = view.findViewById(R.id.ivTranscode)
                    tvNextHint = view.findViewById(R.id.tvNextHint)
                }
            }
            // Shows the overlay and hides flContainer. An urlItem emission reverses both.
            if (transcodeView != null) {
                visible(transcodeView!!)
            }
            gone(binding.flContainer)


            // Listeners are reassigned on every emission, replacing the previous ones rather than
            // stacking them.
            ivBack.setOnClickListener {
                finish()
            }

            GlideUtils.load(
                this,
                if (SettingManager.isNightMode()) {
                    R.drawable.transcodeing
                } else {
                    R.drawable.transcoding_white
                }, ivTranscode
            )

            // When ffmpeg_status is 99 or vip_ranking is 0, the pay button is hidden and the VIP
            // icons show only for status 99. Otherwise the button shows the ranking, for example
            // vip_ranking 3 gives "VIP Queue up to 3".
            if (it.ffmpeg_status == 99 || it.vip_ranking == 0) {
                gone(tvPay)
                if (it.ffmpeg_status == 99) {
                    visible(ivVip)
                    visible(ivWaitingVip)
                } else {
                    gone(ivVip)
                    gone(ivWaitingVip)
                }
            } else {
                visible(tvPay)
                tvPay.text = String.format("VIP Queue up to ${it.vip_ranking}")
                gone(ivWaitingVip)
                gone(ivVip)
            }
            // A VIP user asks the server for a VIP queue rank, and the answer redraws
            // tvWaitingRank through vipRank. Others get PayDialogFragment, and a successful
            // payment re-requests the status through PayVipSuccessLiveData.
            tvPay.setOnClickListener {
                if (UserDataHelper.getInstance().isVip()) {
                    viewModel.vipTranscodeRank(
                        CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
                        CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), filePreviewModel.from_uid),
                        this,
                        filePreviewModel,
                        parentShareFid,
                        parentFromUid,
                        intent.getBooleanExtra("localFile", false)
                    )

                } else {
                    PayDialogFragment.start(supportFragmentManager)
                }
            }

            // Each text part picks its colour resource by night mode, and the resource ids go
            // straight to SpanUtils.
            val subColor = if (SettingManager.isNightMode()) {
                R.color.second_main_text_color
            } else {
                R.color.second_main_text_color_white
            }
            val numColor = if (SettingManager.isNightMode()) {
                R.color.main_text_color
            } else {
                R.color.main_text_color_white
            }
            val minColor = if (SettingManager.isNightMode()) {
                R.color.main_text_light_color
            } else {
                R.color.main_text_light_color_white
            }

            // Status 2 shows the transcoding layout, while 1 or 99 shows the queue. For example,
            // queue_count 7 and wait_time 12 render "Queue 7th" and "Start in 12 mins". Any other
            // status leaves both layouts as they were.
            if (it.ffmpeg_status == 2) {
                gone(llWaiting)
                visible(llTranscodeing)
            } else if (it.ffmpeg_status == 1 || it.ffmpeg_status == 99) {
                visible(llWaiting)
                gone(llTranscodeing)
                SpanUtils.with(tvWaitingRank)
                    .addText("Queue ", 16, subColor).setBold()
                    .addText("${it.queue_count}th", 16, numColor).setBold()
                    .create()
                SpanUtils.with(tvWaitingTime)
                    .addText("Start in ", 14, minColor)
                    .addText("${it.wait_time} ", 14, numColor).setBold()
                    .addText("mins", 14, minColor)
                    .create()
            }

            // The colour is resolved once outside the span. updateDrawState then forces that
            // colour and removes the default link underline.
            val continueColor = colorInt(R.color.mainBlue)
            SpanUtils.with(tvContinue)
                .addText("Continue", 14, R.color.mainBlue).setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Asks for a play URL despite the transcode. A resulting urlItem hides
                        // this overlay and builds the player.
                        viewModel.getPlayUrl(
                            this@VideoPlayActivity,
                            filePreviewModel,
                            parentShareFid,
                            parentFromUid,
                            intent.getBooleanExtra("localFile", false)
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = continueColor
                        ds.isUnderlineText = false
                    }
                })
                    .addText(" Play", 16, subColor)
                    .create()

            val notifyColor = colorInt(R.color.mainBlue)
            // The label shows the current notify_me_status. A click sends the opposite state as
            // the last argument, so "Yes" sends false and "No" sends true.
            SpanUtils.with(tvNotify)
                .addText("Notify me:", 16, subColor)
                .addText(if (it.notify_me_status == 1) "Yes" else "No", 14, R.color.mainBlue).setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // it is the status captured when this span was built. After a toggle, the
                        // notifyStatus observer rebuilds the span with the new value, so the next
                        // click flips again.
                        if (it.notify_me_status == 1) {
                            //取消通知
                            viewModel.transcodeNotifyMe(
                                CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
                                this@VideoPlayActivity,
                                filePreviewModel,
                                parentShareFid,
                                parentFromUid,
                                intent.getBooleanExtra("localFile", false),
                                imdbId,
                                false
                            )
                        } else {
                            //获取通知
                            viewModel.transcodeNotifyMe(
                                CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
                                this@VideoPlayActivity,
                                filePreviewModel,
                                parentShareFid,
                                parentFromUid,
                                intent.getBooleanExtra("localFile", false),
                                imdbId,
                                true
                            )
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = notifyColor
                        ds.isUnderlineText = false
                    }
                })
                .create()
            // With autoNext set, a file that still needs transcoding moves on to the next one
            // after the countdown.
            if (autoNext) {
                timerNext()
            }

        }

        // Redraws only the notify line after a toggle. The click handler captures the new boolean,
        // so each click sends the opposite of what is shown.
        viewModel.notifyStatus.observe(this) {
            val subColor = if (SettingManager.isNightMode()) {
                R.color.second_main_text_color
            } else {
                R.color.second_main_text_color_white
            }
            val notifyColor = colorInt(R.color.mainBlue)
            SpanUtils.with(tvNotify)
                .addText("Notify me:", 16, subColor)
                .addText(if (it) "Yes" else "No", 14, R.color.mainBlue).setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        if (it) {
                            //取消通知
                            viewModel.transcodeNotifyMe(
                                CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
                                this@VideoPlayActivity,
                                filePreviewModel,
                                parentShareFid,
                                parentFromUid,
                                intent.getBooleanExtra("localFile", false),
                                imdbId,
                                false
                            )
                        } else {
                            //获取通知
                            viewModel.transcodeNotifyMe(
                                CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
                                this@VideoPlayActivity,
                                filePreviewModel,
                                parentShareFid,
                                parentFromUid,
                                intent.getBooleanExtra("localFile", false),
                                imdbId,
                                true
                            )
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = notifyColor
                        ds.isUnderlineText = false
                    }
                })
                .create()
        }

        // Redraws only the queue line with the VIP rank; for example, rank 2 shows "Queue 2th".
        viewModel.vipRank.observe(this) {
            val subColor = if (SettingManager.isNightMode()) {
                R.color.second_main_text_color
            } else {
                R.color.second_main_text_color_white
            }
            val numColor = if (SettingManager.isNightMode()) {
                R.color.main_text_color
            } else {
                R.color.main_text_color_white
            }
            SpanUtils.with(tvWaitingRank)
                .addText("Queue ", 16, subColor).setBold()
                .addText("${it}th", 16, numColor).setBold()
                .create()
        }
    }

    /**
     * interval emits 0..5, which map to 5..0, and take(6) ends after "Next 0s", about 5 seconds
     * in. onComplete then asks the view model for the next URL, and the lifecycle binding stops
     * the count if the activity is destroyed first.
     */
    private fun timerNext() {
        // Disposes the previous countdown so repeated status emissions do not run two timers or
        // request the next URL twice.
        nextDisposable?.dispose()
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .map { 5L - it }
            .take(6)
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(onComplete = {
                viewModel.getNextAudioUrl(this)
            }, onSubscribe = {
                nextDisposable = it
            }) {
                visible(tvNextHint)
                tvNextHint.text = "Next ${it}s"
            }
    }

    /**
     * Called for each new player and from onStart. stopCast runs first so listeners from an
     * earlier player are not added twice, and any exception hides the cast layout instead of
     * propagating.
     */
    private fun initChromeCast() {
        stopCast()
        if (player != null) {
            try {
                val castButton = player!!.getCastButton()
                if (castButton != null) {
                    CastButtonFactory.setUpMediaRouteButton(applicationContext, castButton)
                    castButton.setRemoteIndicatorDrawable(getDrawable(R.drawable.mr_button_dark))
                    // Shows the player's cast layout whenever any cast device state other than
                    // NO_DEVICES_AVAILABLE is reported.
                    castStateListener = CastStateListener { state ->
                        val castLayout = player!!.getCastLayout()
                        if (state == CastState.NO_DEVICES_AVAILABLE) {
                            castLayout?.visibility = View.GONE
                        } else {
                            castLayout?.visibility = View.VISIBLE
                        }
                    }
                    // castContext is assigned only when the player has a cast button; without one
                    // the block below is skipped because stopCast has just nulled it.
                    castContext = CastContext.getSharedInstance(this)
                }
                if (castContext != null) {
                    castContext!!.sessionManager.addSessionManagerListener(
                        sessionManagerListener,
                        CastSession::class.java
                    )
                    castContext!!.addCastStateListener(castStateListener!!)
                    // Picks up a session that was already connected, so a new player shows the
                    // cast layout without waiting for a session callback.
                    castSession =
                        CastContext.getSharedInstance(this).sessionManager.currentCastSession
                    if (castContext!!.castState != CastState.NO_DEVICES_AVAILABLE) {
                        val castLayout = player?.getCastLayout()
                        if (castLayout != null) {
                            visible(castLayout)
                        }
                    }
                    // Shows the cast layout when the current session is connected. The castState
                    // check above covers the case where devices exist but no session is open.
                    refreshCastStatus()
                }
            } catch (e: Exception) {
                val castLayout = player?.getCastLayout()
                castLayout?.visibility = View.GONE
                e.printStackTrace()
            }


        }
    }

    /**
     * The listeners are removed only when a state listener was registered, but all three fields
     * are always reset. Exceptions are swallowed so teardown cannot crash onStop.
     */
    private fun stopCast() {
        try {
            if (castStateListener != null) {
                castContext?.removeCastStateListener(castStateListener!!)
                castContext?.sessionManager?.removeSessionManagerListener(
                    sessionManagerListener,
                    CastSession::class.java
                )
            }
            castContext = null
            castSession = null
            castStateListener = null
        } catch (e: Exception) {

        }
    }

    /**
     * Each NotifyActivityManager channel is a request from inside the player, and each handler
     * opens a screen or dialog or forwards the request to the view model.
     */
    private fun notifyVideoPlayer() {
        NotifyActivityManager.LoadFebSubtitle.get().observeInActivity(this) {

            // Opens the file picker at root "0" titled "Add Subtitle". The filter below keeps
            // subtitle files and directories so the user can still navigate into folders.
            val loadSubtitle = FileSelectFragment.newInstance(
                "0",
                null,
                null,
                0,
                0,
                "Add Subtitle"
            )
            loadSubtitle.setFilterListener(object : FileSelectFragment.FileFilterListener {
                override fun onSelect(filePreviewModel: FilePreviewModel): Boolean {
                    return CommonUtils.isSubtitleFile(filePreviewModel.file_name) || filePreviewModel.is_dir == 1
                }

            })
            // FileSelectHandler handles the chosen file.
            loadSubtitle.setFileSelectListener(FileSelectHandler(this), false)
            loadSubtitle.show(
                supportFragmentManager,
                FileSelectFragment::class.java.simpleName
            )
        }

        NotifyActivityManager.LoadImdbInfoLiveData.get().observeInActivity(this) {
            viewModel.getVideoImdbInfo(filePreviewModel.oss_fid, filePreviewModel.file_name)
        }
        NotifyActivityManager.TransCodeLiveData.get().observeInActivity(this) {
            viewModel.getTransCode(it)
        }
        // first is the subtitle language and second the list given to the player.
        // timerUploadSubtitle then reports that language for the file's oss_fid.
        NotifyActivityManager.ChooseTransCodeSubtitleLiveData.get().observeInActivity(this) {
            currSubtitleLanguage = it.first
            player!!.setSubtitles(it.second)
            viewModel.timerUploadSubtitle(it.first, filePreviewModel.oss_fid)
        }
        NotifyActivityManager.ReTransCodeSubtitleLiveData.get().observeInActivity(this) {
            viewModel.reTransCodeSubtitle(it)
        }
        // One provider name picks that site's title search, and any other name falls back to a
        // general web search limited to srt files. Downloads go to a per-fid folder under the same
        // root the player uses for local subtitles.
        NotifyActivityManager.SearchWebSubtitleLiveData.get().observeInActivity(this) {
            val name = it.first
            val key = it.second
            val url = if (name == "subscene") {
                "https://subscene.com/subtitles/searchbytitle?query=${key}"
            } else {
                "https://www.google.com/search?q=${key} filetype:srt"
            }
            val path = Constant.DIR_WEB_DOWNLOAD_SUBTITLE + File.separator + this.filePreviewModel.fid
            SubtitleSearchWebActivity.starter(this, url, path)
        }
        NotifyActivityManager.WifiUploadSubtitleLiveData.get().observeInActivity(this) {
            WifiUploadSubtitleActivity.start(this, filePreviewModel.fid)
        }
        // The subtitle copy runs on the IO dispatcher so file access stays off the main thread.
        NotifyActivityManager.ChooseLocalSubtitleLiveData.get().observeInActivity(this) {
            lifecycleScope.launch(Dispatchers.IO) {
                copySubtitle(this@VideoPlayActivity, it)
            }
        }

        NotifyActivityManager.ExternalAudioTrackLiveData.get().observeInActivity(this) {
            // Lists audio tracks from the video's parent folder, or from root "0" when parent_id
            // is null. showAllowingStateLoss avoids a crash if the state is already saved.
            val showAudioTrackDialog = FileAudioTrackFragment.newInstance(
                filePreviewModel.parent_id ?: "0",
                parentShareFid,
                parentFromUid
            )
            showAudioTrackDialog.showAllowingStateLoss(
                supportFragmentManager,
                FileAudioTrackFragment::class.java.simpleName
            )
        }
        NotifyActivityManager.LoadAudioTackUrlLiveData.get().observeInActivity(this) {
            viewModel.getAudioUrl(it)
        }
        // On Android M and later, a missing overlay permission shows a dialog that opens the
        // system settings and returns without entering the popup. Below M, or with the permission
        // granted, enterPop runs at once.
        NotifyActivityManager.FloatWindowLiveData.get().observeInActivity(this) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    val dialog = MsgHintDialog.Builder(this)
                        .setContent(getString(R.string.app_name) + " needs you to grant this permission display your video in a popup over other applications.")
                        .setActionListener {
                            val intent = Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:${packageName}")
                            )
                            try {
                                startActivity(intent)
                            } catch (e: Exception) {
                                // Some devices have no activity for this settings intent, so the
                                // user is told to grant the permission by hand instead.
                                ToastUtils.showShort("Please grant this permission on manually in Settings")
                            }
                        }
                        .create()
                    dialog.show()
                    return@observeInActivity
                }
            }

            enterPop()

        }
        // Once the online tracks have been loaded, the cached list is shown; otherwise they are
        // fetched and the audioTracks observer shows them.
        NotifyActivityManager.AudioTrackLiveData.get().observeInActivity(this) {
            //判断是否有缓存的音轨
            if (viewModel.loadedOnlineAudioTrack) {
                player!!.showAudioTracks(viewModel.audioTracks.value ?: arrayListOf())
            } else {
                viewModel.getAudioTracks(filePreviewModel)
            }
        }

        // Re-requests the play URL for the current file; a new urlItem rebuilds the player.
        NotifyActivityManager.ReloadUrlLiveData.get()
            .observeInActivity(this@VideoPlayActivity) {
                viewModel.getPlayUrl(
                    this@VideoPlayActivity,
                    filePreviewModel,
                    parentShareFid,
                    parentFromUid,
                    intent.getBooleanExtra("localFile", false)
                )
            }
    }

    /**
     * Finishes first and opens the popup a second later. The position is captured before the
     * timer, while subtitles, delay and audio are read from the player when it fires. This timer
     * is not bound to the lifecycle, so it still fires after the activity is gone.
     */
    private fun enterPop() {
        finish()
        val currentPosition = player!!.currentPosition
        Observable.timer(1, TimeUnit.SECONDS)
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo {
                PopPlayerManager.getInstance().showPopPlayer(
                    intent.extras,
                    viewModel.urlItem.value?.download_url,
                    currentPosition,
                    player!!.getSubtitles(),
                    player!!.getSubtitleDelay(),
                    player!!.getCurrAudioLanguage(),
                    player!!.getCurrAudioUrl()
                )
            }
    }

    /**
     * Registered once, after the first player exists; several handlers dereference player with !!,
     * so these observers rely on that ordering.
     */
    private fun observeData() {
        // When a side dialog closes in landscape, fullscreen flags are reapplied, and the player
        // controls are dismissed one second later.
        RightDialogCloseLiveData.get().observeInActivity(this) {
            if (CommonUtils.isScreenLandscape(this)) {
                switchFullscreen(true)
            }
            Observable.timer(1, TimeUnit.SECONDS)
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(this))
                .subscribeTo {
                    player?.dismissControlView()
                }
        }
        // After a successful payment the transcode status is fetched again, so the overlay
        // reflects the new VIP state or playback starts.
        PayVipSuccessLiveData.get().observeInActivity(this) {
            viewModel.getTranscodeStatus(
                CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
                CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), filePreviewModel.from_uid),
                this,
                filePreviewModel,
                parentShareFid,
                parentFromUid,
                intent.getBooleanExtra("localFile", false)
            )
        }

        // Applies a subtitle file downloaded from the user's storage and confirms with a toast.
        viewModel.febSubtitleFile.observe(this) {
            player!!.setSubtitleFile(it)
            ToastUtils.showShort("Subtitle selected")
        }
        viewModel.audioTracks.observeInActivity(this) {
            player!!.showAudioTracks(it)
        }
        // Emitted after a cast session starts and getCastSubtitle returns; only then is the media
        // queued on the receiver.
        viewModel.castSubtitles.observeInActivity(this) {
            startCastVideo(it)
        }
        // A null value means the subtitle was deselected, and the player was already stopped by
        // the deselect handler.
        viewModel.selectedSubtitle.observe(this) {
            if (it != null) {
                player!!.setSubtitle(it)
                currSubtitleLanguage = it.lang ?: ""
            }
        }
        viewModel.subtitlesLiveData.observeInActivity(this) {

            player!!.showSubtitleDialog(it, viewModel.selectedSubtitle.value)
        }

        // An online subtitle was picked. The choice is reported to the server and stored in
        // selectedSubtitle, whose observer applies it to the player.
        SubtitleSetting.SubtitlePathLiveData.get().observeInActivity(this) {
            currSubtitleLanguage = it.lang ?: ""
            viewModel.uploadSelectSubtitle(it.sid, filePreviewModel.oss_fid)
            viewModel.selectedSubtitle.value = it
        }

        // The sid is read from selectedSubtitle before it is cleared; swapping these steps would
        // send a null sid.
        SubtitleSetting.DisSelectSubtitleLiveData.get().observeInActivity(this) {
            currSubtitleLanguage = ""
            player!!.stopSubtitle()
            viewModel.disSelectSubtitle(
                viewModel.selectedSubtitle.value?.sid,
                filePreviewModel.oss_fid
            )
            viewModel.selectedSubtitle.value = null
        }

        // A local file is applied right away and kept as waitingUploadFile. timerUploadSubtitle is
        // called with an empty language for it.
        SubtitleSetting.SubtitleLocalPathLiveData.get().observeInActivity(this) {
            viewModel.waitingUploadFile = it.file
            currSubtitleLanguage = ""
            if (it.file != null) {
                player!!.setSubtitleFile(it.file!!)
            }
            viewModel.timerUploadSubtitle("", filePreviewModel.oss_fid)
        }
        // A count of 0 means the player's last dialog closed, so the navigation bar is hidden
        // again.
        DialogCountLiveData.get().observeInActivity(this@VideoPlayActivity) {
            if (it == 0) {
                hideNavigationBar()
            }
        }

        // Restarting from the beginning first saves progress 0 for this file and then fetches a
        // fresh URL, whose emission rebuilds the player from the start.
        RePlayVideoLiveData.get().observeInActivity(this) {
            viewModel.savePlayingProgress(
                CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
                0L,
                player!!.videoDuration,
                imdbId,
                parentShareFid,
                parentFromUid
            )
            viewModel.getPlayUrl(
                this,
                filePreviewModel,
                parentShareFid,
                parentFromUid,
                intent.getBooleanExtra("localFile", false)
            )
        }

    }

    /**
     * IJK gets silent logging, MediaCodec and render type 0. EXO gets render type 1. VLC and any
     * other engine use VlcPlayerManager with the render type left as it was.
     */
    private fun initPlayerEngineParam(it: PlayerEngine) {
        when (it) {
            PlayerEngine.IJK -> {
                CustomIjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)
                PlayerFactory.setPlayManager(CustomIjkPlayerManager::class.java)
                GSYVideoType.enableMediaCodec()
                GSYVideoType.setRenderType(0)
            }
            PlayerEngine.EXO -> {
                PlayerFactory.setPlayManager(CustomExoPlayerManager::class.java)
                GSYVideoType.setRenderType(1)
            }
            PlayerEngine.VLC -> {
                PlayerFactory.setPlayManager(VlcPlayerManager::class.java)
            }
            else -> {
                PlayerFactory.setPlayManager(VlcPlayerManager::class.java)
            }
        }

    }

    /**
     * Posted so it runs after the first layout pass, when the current orientation can be read. In
     * landscape it enters fullscreen, covering the display cutout on P and later, and shows the
     * controls after 500 ms.
     */
    override fun initView() {
        binding.flContainer.post {
            if (CommonUtils.isScreenLandscape(this)) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                binding.flContainer.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val lp = window.attributes
                    lp.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    window.attributes = lp
                }

                Observable.timer(500, TimeUnit.MILLISECONDS)
                    .compose(RxUtils.rxSchedulerHelper())
                    .`as`(RxUtils.bindLifecycleOwner(this))
                    .subscribeTo {
                        player?.showControlView()
                    }
            }
        }
    }

    override fun initListener() {

    }

    override fun useSkin() = false

    /**
     * Replaces all of the decor view's UI flags with hide-navigation and fullscreen only.
     */
    fun hideNavigationBar() {
        val decorView = window.decorView
        val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
        decorView.systemUiVisibility = uiOptions
    }

    /**
     * Pauses and saves the position before super.onPause, while the player still reports it.
     * Nothing is saved if no player was built.
     */
    override fun onPause() {
        if (player != null) {
            player!!.onVideoPause()
            viewModel.savePlayingProgress(
                CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
                player!!.currentPositionWhenPlaying.toLong(),
                player!!.videoDuration,
                imdbId,
                parentShareFid,
                parentFromUid
            )
        }
        super.onPause()
    }

    /**
     * The resume and the navigation hide are delayed one second; the lifecycle binding drops them
     * if the activity is destroyed first.
     */
    override fun onResume() {
        Observable.timer(1000, TimeUnit.MILLISECONDS).compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo {
                player?.onVideoResume()
                hideNavigationBar()
            }


        super.onResume()
    }

    /**
     * Releases the global GSY players and resets the play speed. It also empties the shared
     * subtitle and external-audio live data so the next playback does not inherit them, and
     * unregisters the cast callback.
     */
    override fun onDestroy() {
        GSYVideoManager.releaseAllVideos()
        SettingUtils.resetPlaySpeed()
        CurrOpenSubtitleDataLiveData.get().value = arrayListOf()
        SelectExternalAudioTrackLiveData.get().value = arrayListOf()
        castSession?.remoteMediaClient?.unregisterCallback(remoteMediaCallback)
        super.onDestroy()
    }

    /**
     * Any other orientation value leaves the fullscreen state unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchFullscreen(true)
            player?.onOrientationChanged(true)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchFullscreen(false)
            player?.onOrientationChanged(false)
        }
    }

    /**
     * On the first start no player exists yet, and the engine observer sets up casting instead.
     * Later starts reattach the listeners that onStop removed.
     */
    override fun onStart() {
        super.onStart()
        if (player != null) {
            initChromeCast()
        }
    }

    /**
     * Publishes progress in whole seconds with an epoch-seconds timestamp; for example, 125 400 ms
     * of 3 600 000 gives 125 of 3600.
     */
    override fun onStop() {
        super.onStop()
        if (player != null) {
            VideoProgressLiveData.get().value = SaveVideoProgress(
                (player!!.currentPositionWhenPlaying / 1000).toInt(),
                (player!!.videoDuration / 1000).toInt(),
                filePreviewModel.fid,
                System.currentTimeMillis() / 1000
            )
        }
        stopCast()
    }

    /**
     * On the first status update from the receiver it unregisters itself, opens
     * ExpandedControlsActivity and finishes this screen, so control moves to the expanded
     * controls.
     */
    private val remoteMediaCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            castSession?.remoteMediaClient?.unregisterCallback(this)
            startActivity(Intent(this@VideoPlayActivity, ExpandedControlsActivity::class.java))
            finish()
        }
    }

    /**
     * Subtitle tracks get ids starting at 1, in list order. Each one points at a conversion
     * service that takes the URL-encoded srt address and is declared as text/vtt.
     */
    private fun startCastVideo(it: ArrayList<Subtitle>) {
        val subtitles = ArrayList<MediaTrack>()
        it.forEachIndexed { index, subtitle ->
            subtitles.add(
                MediaTrack.Builder((index + 1).toLong(), MediaTrack.TYPE_TEXT)
                    .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                    .setContentType("text/vtt")
                    .setContentId("https://www.vtt-converter.example/api/srttovtt/index?srt_url=${HttpUtils.toURLEncoded(subtitle.url)}")
                    .setLanguage(subtitle.language)
                    .setName(subtitle.name)
                    .build()
            )
        }
        // The title comes from the file name and the image from thumb_small.
        val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        movieMetadata.putString(MediaMetadata.KEY_TITLE, filePreviewModel.file_name)
        movieMetadata.addImage(WebImage(Uri.parse(filePreviewModel.thumb_small)))
        // A missing download_url becomes "", so the media is still built.
        val mediaInfo = MediaInfo.Builder(viewModel.urlItem.value?.download_url ?: "")
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("videos/mp4")
            .setMediaTracks(subtitles)
            .setMetadata(movieMetadata)
            .build()

        // Nothing is queued without a session. The callback is registered before queueLoad so the
        // receiver's first status update closes this screen.
        if (castSession != null) {
            castSession!!.remoteMediaClient?.registerCallback(remoteMediaCallback)
            // The start time is in seconds as a double; for example, 90 500 ms gives 90.5, so the
            // receiver continues from the local position.
            val mediaQueueItem = MediaQueueItem.Builder(mediaInfo)
                .setAutoplay(true)
                .setPreloadTime(20.0)
                .setStartTime(player!!.currentPosition / 1000.0)
                .build()
            castSession?.remoteMediaClient?.queueLoad(arrayOf(mediaQueueItem), 0, 0, null)
        }
    }

    /**
     * Started sessions store the session, show the cast layout and request cast subtitles, which
     * lead to startCastVideo. Resumed sessions only store and refresh. Ended sessions clear the
     * field only when it matches the stored session.
     */
    private val sessionManagerListener: SessionManagerListener<CastSession> = object : SessionManagerListener<CastSession> {
        override fun onSessionStarting(session: CastSession) {}
        override fun onSessionStarted(session: CastSession, sessionId: String) {
            castSession = session
            refreshCastStatus()
            viewModel.getCastSubtitle(
                CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
                CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), filePreviewModel.from_uid)
            )
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
            logD("")
        }

        override fun onSessionEnding(session: CastSession) {

        }

        override fun onSessionEnded(session: CastSession, error: Int) {
            if (session == castSession) {
                castSession = null
            }
            refreshCastStatus()
        }

        override fun onSessionResuming(session: CastSession, sessionId: String) {

        }

        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            castSession = session
            refreshCastStatus()
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {

        }

        override fun onSessionSuspended(session: CastSession, reason: Int) {

        }
    }

    /**
     * Only shows the cast layout. Hiding it is left to the state listener and the exception path
     * in initChromeCast.
     */
    private fun refreshCastStatus() {
        if (player != null) {
            if (castSession?.isConnected == true) {
                val castLayout = player?.getCastLayout()
                if (castLayout != null) {
                    visible(castLayout)
                }
            }
        }
    }

    /**
     * true enters immersive fullscreen with cutout support on P and later, and pushes the player
     * controller down by the status bar height converted from px. false clears the flags and
     * resets the controller margins to 0.
     */
    fun switchFullscreen(fullscreen: Boolean) {
        if (fullscreen) {
            if (Build.VERSION.SDK_INT >= 19) {
                binding.flContainer.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            }

            val controller = player?.getController()
            if (controller != null) {
                CommonUtils.setMargin(
                    controller,
                    CommonUtils.px2dp(ImmersionBar.getStatusBarHeight(this)),
                    0,
                    0,
                    0
                )
            }

        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = 0
            val controller = player?.getController()
            if (controller != null) {
                CommonUtils.setMargin(
                    controller,
                    0, 0, 0, 0
                )
            }
        }

    }

    override fun needImmersionBar() = false
}
