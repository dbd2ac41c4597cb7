/*
 * Shows a preview page for one video or audio file: name, time and size, remark, poster and saved
 * watch progress. initData reads the arguments bundle into fileModel and the share ids and lays
 * out the views. initListener wires the clicks, and observeData keeps the poster and progress row
 * current from two LiveData streams. Music files play inline through a VlcPlayer attached to a
 * VLCVideoLayout inside flPlayer. play() picks the source: a local path, a downloaded file, or a
 * URL fetched by getUrl. Videos are handed to VideoPlayActivity or the pop player, and the
 * lifecycle overrides pause, resume and stop the inline player.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.os.bundleOf
import com.bradetro.videoplayer.PlayListener
import com.bradetro.videoplayer.player.VlcPlayer
import com.bradetro.videoplayer.player.VlcPlayerInstance
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseLazyFragment
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.VideoProgressLiveData
import com.soltetec.diskpanda.livedata.VideoThumbLiveData
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.VideoProgress
import com.soltetec.diskpanda.model.VideoServerProgress
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.VideoProgressHelper
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.FileDetailActivity
import com.soltetec.diskpanda.view.dialog.MusicPlayDialogFragment
import com.soltetec.diskpanda.view.videoplayer.VideoPlayActivity
import com.soltetec.diskpanda.view.widget.PopPlayerManager
import io.reactivex.Observable
import java.io.File
import org.videolan.libvlc.util.VLCVideoLayout

/**
 * State set from the arguments in initData is shared by the click handlers, the LiveData observers
 * and the player callbacks.
 */
class VideoBrowserFragment : BaseLazyFragment() {
    /**
     * Read from the "data" argument; when it is null most handlers do nothing or show empty text.
     */
    private var fileModel: FilePreviewModel? = null
    /**
     * Null arguments are replaced by "" in initData. This value is passed to the detail screen,
     * the music dialog and the player, and is the fallback share id in getUrl.
     */
    private var shareFid: String? = ""
    private var fromUid: String? = ""
    /**
     * Stays null until a music file is set up, then holds the instance from
     * VlcPlayerInstance.getInstance created with the application context.
     */
    private var mediaPlayer: VlcPlayer? = null

    companion object {
        /**
         * Packs the arguments under the keys that initData, initListener and play read back;
         * "path" is the on-device file path used when isLocal is true.
         */
        fun newInstance(filePreviewModel: FilePreviewModel, shareFid: String?, fromUid: String?, localPath: String?, local: Boolean, parentReadOnly: Int) =
            VideoBrowserFragment().apply {
                arguments = bundleOf(
                    "data" to filePreviewModel,
                    "shareFid" to shareFid,
                    "fromUid" to fromUid,
                    "path" to localPath,
                    "isLocal" to local,
                    "parentReadOnly" to parentReadOnly
                )
            }

        /**
         * Uses a bundle built elsewhere, which must carry the same keys as the other factory.
         */
        fun newInstance(bundle: Bundle?) =
            VideoBrowserFragment().apply {
                arguments = bundle
            }
    }

    /**
     * Built on the first showLoadingView call and reused after that.
     */
    private var loadingPopupView: LoadingPopupView? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_video_browser, container, false)
    }

    /**
     * Both steps look views up with requireView(), so they can only run once the view returned by
     * onCreateView exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.llFileInfo).setOnClickListener {
            // A missing key or a missing bundle both give 0.
            val parentReadOnly = arguments?.getInt("parentReadOnly") ?: 0
            fileModel?.let { FileDetailActivity.start(context, it, shareFid, fromUid, parentReadOnly) }
        }
        requireView().findViewById<ImageView>(R.id.ivMusicPlay).setOnClickListener {
            if (fileModel != null) {
                MusicPlayDialogFragment.newInstance(fileModel!!, shareFid, fromUid)
                    .show(childFragmentManager, MusicPlayDialogFragment::class.java.simpleName)
            }
        }
        // isPause is set by the playListener callbacks, not by this tap, so each tap acts on the
        // last state the player reported.
        requireView().findViewById<ImageView>(R.id.ivPlayAndPause).setOnClickListener {
            if (isPause) {
                mediaPlayer!!.start()
            } else {
                mediaPlayer!!.pause()
            }
        }
        requireView().findViewById<AppCompatSeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek. The setProgress calls in onPositionChanged report
                // fromUser false, so they do not feed back into seekTo. Progress uses the same
                // units as getCurrentPosition because max is set from getDuration.
                if (fromUser) {
                    mediaPlayer!!.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // Shared by the resume-progress row and the play icon. It either plays audio inline or
        // opens the full player.
        val listener = View.OnClickListener {
            val isLocal = arguments?.getBoolean("isLocal") ?: false
            if (isLocal) {
                // Local music plays inline: a new VLCVideoLayout goes into flPlayer, play() sets
                // the source, and then playListener is registered.
                if (CommonUtils.isMusicFile(fileModel?.file_name)) {
                    mediaPlayer = VlcPlayerInstance.getInstance(MyApplication.getContext())
                    context?.let { c ->
                        val vlcVideoLayout = VLCVideoLayout(c)
                        requireView().findViewById<FrameLayout>(R.id.flPlayer).addView(vlcVideoLayout)
                        activity?.let { mediaPlayer!!.attachView(vlcVideoLayout, it) }
                        play()
                    }
                    mediaPlayer!!.registerListener(playListener)
                } else {
                    goToPlayer(isLocal)
                }
            } else {
                // A remote file with no local copy always opens the full player.
                if (fileModel?.localPath.isNullOrBlank()) {
                    if (fileModel?.fid_org != "0" && !fileModel?.fid_org.isNullOrBlank()) {
                        fileModel?.fid_org
                    } else {
                        fileModel?.fid
                    }
                    goToPlayer(isLocal)
                } else {
                    // Only a file marked downloadStatus 1 is a playback candidate here. A
                    // downloaded mp3 with status 1 plays inline; the same file with status 0, or
                    // any video, opens goToPlayer.
                    if (fileModel != null && fileModel!!.downloadStatus == 1) {
                        if (CommonUtils.isMusicFile(fileModel?.file_name)) {
                            mediaPlayer = VlcPlayerInstance.getInstance(MyApplication.getContext())
                            context?.let { c ->
                                val vlcVideoLayout = VLCVideoLayout(c)
                                requireView().findViewById<FrameLayout>(R.id.flPlayer).addView(vlcVideoLayout)
                                activity?.let { mediaPlayer!!.attachView(vlcVideoLayout, it) }
                                play()
                            }
                            mediaPlayer!!.registerListener(playListener)
                        } else {
                            goToPlayer(isLocal)
                        }
                    } else {
                        goToPlayer(isLocal)
                    }
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.llProgress).setOnClickListener(listener)
        requireView().findViewById<ImageView>(R.id.ivPlay).setOnClickListener(listener)
    }

    private fun initData() {
        val bundle = this.arguments
        // The model is a Parcelable stored under "data" by newInstance.
        fileModel = bundle?.getParcelable("data")
        shareFid = bundle?.getString("shareFid") ?: ""
        fromUid = bundle?.getString("fromUid") ?: ""
        val isLocal = bundle?.getBoolean("isLocal") ?: false
        requireView().findViewById<TextView>(R.id.tvFilename).text = fileModel?.file_name
        // add_time is in seconds and is turned into milliseconds for formatTime4; for example, 60
        // becomes 60000. file_size goes through byte2FitMemorySize to get a readable size.
        requireView().findViewById<TextView>(R.id.tvTimeSize).text =
            TimeUtils.formatTime4((fileModel?.add_time ?: 0) * 1000) + " · " + FileUtils.byte2FitMemorySize((fileModel?.file_size ?: 0))
        // Local files hide the remark and the time and size. The poster is loaded from the path
        // itself, and music is detected from the path rather than from file_name.
        if (isLocal) {
            requireView().findViewById<LinearLayout>(R.id.flMark).gone()
            requireView().findViewById<TextView>(R.id.tvTimeSize).gone()
            GlideUtils.load(context, bundle?.getString("path"), requireView().findViewById(R.id.ivPoster))
            // Local music starts as soon as the view is set up; no click is needed.
            if (CommonUtils.isMusicFile(bundle?.getString("path"))) {
                requireView().findViewById<ImageView>(R.id.ivMusic).visible()
                requireView().findViewById<FrameLayout>(R.id.flMovie).gone()
                mediaPlayer = VlcPlayerInstance.getInstance(MyApplication.getContext())
                context?.let { c ->
                    val vlcVideoLayout = VLCVideoLayout(c)
                    requireView().findViewById<FrameLayout>(R.id.flPlayer).addView(vlcVideoLayout)
                    activity?.let { mediaPlayer!!.attachView(vlcVideoLayout, it) }
                    play()
                }
                mediaPlayer!!.registerListener(playListener)
            }
        } else {
            // The remark colour follows the night-mode setting.
            if (SettingManager.isNightMode()) {
                requireView().findViewById<TextView>(R.id.tvMark).textColor(R.color.action_text_color)
            } else {
                requireView().findViewById<TextView>(R.id.tvMark).textColor(R.color.action_text_color_white)
            }
            if (fileModel?.remark.isNullOrBlank()) {
                requireView().findViewById<LinearLayout>(R.id.flMark).gone()
            } else {
                requireView().findViewById<LinearLayout>(R.id.flMark).visible()
                requireView().findViewById<TextView>(R.id.tvMark).text = fileModel?.remark
            }

            // A remote file with no local copy: music shows the flMusic placeholder, while video
            // shows the movie overlay, its saved progress and the server thumbnail.
            if (fileModel?.localPath.isNullOrBlank()) {
                if (CommonUtils.isMusicFile(fileModel?.file_name)) {
                    requireView().findViewById<FrameLayout>(R.id.flMusic).visible()
                } else {
                    hideLoadingView()
                    requireView().findViewById<FrameLayout>(R.id.flMovie).visible()
                    setPlayProgress()
                    GlideUtils.load(context, fileModel?.thumb, requireView().findViewById(R.id.ivPoster))
                }
            } else {
                // The poster comes from the file on disk at localPath/file_name. Music also starts
                // playing here straight away.
                GlideUtils.load(
                    context,
                    File(fileModel?.localPath ?: "", fileModel?.file_name ?: ""),
                    requireView().findViewById(R.id.ivPoster)
                )
                if (CommonUtils.isMusicFile(fileModel?.file_name)) {
                    requireView().findViewById<ImageView>(R.id.ivMusic).visible()
                    requireView().findViewById<FrameLayout>(R.id.flMovie).gone()
                    mediaPlayer = VlcPlayerInstance.getInstance(MyApplication.getContext())
                    context?.let { c ->
                        val vlcVideoLayout = VLCVideoLayout(c)
                        requireView().findViewById<FrameLayout>(R.id.flPlayer).addView(vlcVideoLayout)
                        activity?.let { mediaPlayer!!.attachView(vlcVideoLayout, it) }
                        play()
                    }
                    mediaPlayer!!.registerListener(playListener)
                }
            }
        }
        // The observers are registered last, after the views they update have been laid out.
        observeData()
    }

    /**
     * Chooses one of four states: nothing shown, a "played at" time, a "Continue N%" row, or the
     * plain play icon. It runs from initData and again on every progress event.
     */
    private fun setPlayProgress() {
        if (fileModel == null) return
        // Both the text colour and the background follow night mode, so duration and quality match
        // the rest of the action chips.
        val textColor = if (SettingManager.isNightMode()) R.color.action_text_color else R.color.action_text_color_white
        val bgColor = if (SettingManager.isNightMode()) R.drawable.file_action_bg else R.drawable.file_action_bg_white
        setViewColor(
            textColor,
            bgColor,
            requireView().findViewById<TextView>(R.id.tvDuration),
            requireView().findViewById<TextView>(R.id.tvVideoQuality)
        )
        // runtime is in seconds; for example, 95 becomes stringForTime(95000).
        if (fileModel!!.runtime != 0L) {
            requireView().findViewById<TextView>(R.id.tvDuration).text = TimeUtils.stringForTime(fileModel!!.runtime * 1000)
            requireView().findViewById<TextView>(R.id.tvDuration).visible()
        }
        if (!fileModel!!.quality.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.tvVideoQuality).text = fileModel!!.quality
            requireView().findViewById<TextView>(R.id.tvVideoQuality).visible()
        }
        val videoProgress = fileModel!!.video_progress
        if (videoProgress != null) {
            // Zero seconds and not finished means nothing has been watched, so both the row and
            // the time are hidden.
            if (videoProgress.seconds == 0 && videoProgress.over != 1) {
                requireView().findViewById<LinearLayout>(R.id.llProgress).gone()
                requireView().findViewById<TextView>(R.id.tvPlayTime).gone()
            } else {
                requireView().findViewById<LinearLayout>(R.id.llProgress).visible()
                // A finished video shows when it was last played instead of a resume row;
                // last_time is in seconds and is scaled to milliseconds.
                if (CommonUtils.isVideoComplete(videoProgress.seconds, videoProgress.runtime, videoProgress.over)) {
                    requireView().findViewById<LinearLayout>(R.id.llProgress).gone()
                    requireView().findViewById<TextView>(R.id.tvPlayTime).visible()
                    requireView().findViewById<TextView>(R.id.tvPlayTime).text =
                        TimeUtils.formatPlayTime(videoProgress.last_time * 1000)
                } else {
                    // With no runtime no percentage can be worked out, so nothing is shown.
                    if (videoProgress.runtime == 0) {
                        requireView().findViewById<LinearLayout>(R.id.llProgress).gone()
                        requireView().findViewById<TextView>(R.id.tvPlayTime).gone()
                    } else {
                        // calPercent returns a string. "0" counts as not started; any other value
                        // fills the "Continue" label and replaces ivPlay with the resume row.
                        val progress = TimeUtils.calPercent(videoProgress.seconds, videoProgress.runtime)
                        if (progress == "0") {
                            requireView().findViewById<LinearLayout>(R.id.llProgress).gone()
                            requireView().findViewById<TextView>(R.id.tvPlayTime).gone()
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.llProgress).visible()
                            requireView().findViewById<ImageView>(R.id.ivPlayStatus).setImageResource(R.mipmap.ic_play_continue)
                            requireView().findViewById<TextView>(R.id.tvPlayStatus).text = "Continue ${progress}%"
                            requireView().findViewById<ImageView>(R.id.ivPlay).gone()
                            requireView().findViewById<TextView>(R.id.tvPlayTime).text =
                                TimeUtils.formatPlayTime(videoProgress.last_time * 1000)
                            requireView().findViewById<TextView>(R.id.tvPlayTime).visible()
                        }
                    }
                }
            }
        } else {
            // With no saved progress at all, only the plain play icon is offered.
            requireView().findViewById<LinearLayout>(R.id.llProgress).gone()
            requireView().findViewById<ImageView>(R.id.ivPlay).visible()
        }
    }

    /**
     * Both streams carry events for any file, so each handler first matches the event's fid
     * against this file.
     */
    private fun observeData() {
        VideoThumbLiveData.get().observeInFragment(this) {
            // The pair holds a fid and a thumbnail address. The address is stored in the model so
            // later loads reuse it.
            if (it.first == fileModel?.fid) {
                fileModel?.thumb = it.second
                GlideUtils.load(context, fileModel?.thumb, requireView().findViewById(R.id.ivPoster))
            }
        }
        VideoProgressLiveData.get().observeInFragment(this) {
            if (it.fid != fileModel?.fid) {
                return@observeInFragment
            }
            // Updates the existing VideoProgress in place, or creates one. isVideoComplete is
            // called with over 0, so completion is judged only from seconds against runtime, and
            // then over is rewritten from that result.
            fileModel?.apply {
                if (this.video_progress != null) {
                    val videoProgress = this.video_progress
                    videoProgress?.apply {
                        this.runtime = it.duration
                        this.seconds = it.progress
                        this.last_time = it.time.toLong()
                        // Watched to the end is stored as over = 1, anything less as over = 0.
                        // The same rule is applied to new and existing progress.
                        if (CommonUtils.isVideoComplete(this.seconds, this.runtime, 0)) {
                            this.over = 1
                        } else {
                            this.over = 0
                        }
                    }
                } else {
                    this.video_progress = VideoProgress().apply {
                        this.runtime = it.duration
                        this.seconds = it.progress
                        this.last_time = it.time.toLong()
                        if (CommonUtils.isVideoComplete(this.seconds, this.runtime, 0)) {
                            this.over = 1
                        } else {
                            this.over = 0
                        }
                    }
                }

            }
            // Redraws the progress views from the updated model.
            setPlayProgress()
        }
    }

    /**
     * Each view is cast to TextView, so only TextViews may be passed; any other view throws
     * ClassCastException.
     */
    private fun setViewColor(textColor: Int, bgColor: Int, vararg views: View) {
        views.forEach {
            (it as TextView).textColor(textColor)
            it.setBackgroundResource(bgColor)
        }
    }

    /**
     * Written by playListener.onPause and onPlay, and read by the play/pause button and onResume.
     */
    private var isPause = false
    /**
     * Registered each time a music file is set up for inline play, and unregistered in onDestroy.
     * It drives the inline controls.
     */
    private val playListener = object : PlayListener {
        override fun onStart() {
        }

        // Shows the play icon so that the next tap on ivPlayAndPause calls start().
        override fun onPause() {
            isPause = true
            requireView().findViewById<ImageView>(R.id.ivPlayAndPause).setImageResource(R.mipmap.ic_blue_play)
        }

        override fun onPlay() {
            isPause = false
            if (requireView().findViewById<ImageView>(R.id.ivPlayAndPause) != null) {
                requireView().findViewById<ImageView>(R.id.ivPlayAndPause).setImageResource(R.mipmap.ic_blue_pause)
            }
        }

        override fun onError() {
        }

        override fun onComplete() {
        }

        // Positions are in milliseconds, the same unit stringForTime gets elsewhere. With a
        // duration of 200000 and a position of 50000, the start label shows stringForTime(50000)
        // and the end label shows "-" plus stringForTime(150000). The seek bar's max and progress
        // are both set as Int milliseconds on every tick.
        override fun onPositionChanged() {
            val time2String = TimeUtils.stringForTime(mediaPlayer!!.getCurrentPosition())
            val time = TimeUtils.stringForTime(mediaPlayer!!.getDuration() - mediaPlayer!!.getCurrentPosition())
            requireView().findViewById<TextView>(R.id.tvStartTime).text = time2String
            requireView().findViewById<TextView>(R.id.tvEndTime).text = "-$time"
            requireView().findViewById<AppCompatSeekBar>(R.id.seekBar)
                .setProgress(mediaPlayer!!.getCurrentPosition().toInt())
            requireView().findViewById<AppCompatSeekBar>(R.id.seekBar).max = mediaPlayer!!.getDuration().toInt()
        }

        override fun onBuffer(percent: Float) {
            // The controls appear only once buffering reports 100 or more, which also closes the
            // loading popup.
            if (percent >= 100) {
                hideLoadingView()
                requireView().findViewById<LinearLayout>(R.id.llController).visible()
            }
        }
    }

    /**
     * Local files play straight from the "path" argument. Remote files use fid_org unless it is
     * "0" or blank, so fid_org "0" falls back to fid.
     */
    private fun play() {
        val isLocal = arguments?.getBoolean("isLocal") ?: false
        if (isLocal) {
            val path = arguments?.getString("path")
            mediaPlayer!!.setDataSource(path, 0)
        } else {
            val fid = if (fileModel?.fid_org != "0" && !fileModel?.fid_org.isNullOrBlank()) {
                fileModel?.fid_org
            } else {
                fileModel?.fid
            }
            // With no local copy, a download URL is fetched. Otherwise the file is built by
            // appending file_name to localPath; it plays directly if it exists and falls back to
            // the URL if not.
            if (fileModel?.localPath.isNullOrBlank()) {
                getUrl(fid)
            } else {
                val file = File(fileModel?.localPath.toString() + fileModel?.file_name.toString())
                if (file.exists()) {
                    hideLoadingView()
                    mediaPlayer!!.setDataSource(file.path, 0)
                } else {
                    getUrl(fid)
                }
            }
        }
    }

    /**
     * Local files open the full player with empty share ids and the local flag. Remote files reuse
     * the pop player when it is showing, and otherwise open VideoPlayActivity.
     */
    private fun goToPlayer(isLocal: Boolean) {
        if (isLocal) {
            fileModel?.let { VideoPlayActivity.start(context, it, "", "", true, it.bind_imdb_id) }
        } else if (PopPlayerManager.getInstance().isPopShow()) {
            fileModel?.let { PopPlayerManager.getInstance().setNewVideo(it, shareFid, fromUid) }
        } else {
            fileModel?.let { VideoPlayActivity.start(context, it, shareFid, fromUid, false, it.bind_imdb_id) }
        }
    }

    /**
     * realFid is the fid actually used for the lookup, the download URL and the progress query.
     */
    private fun getPlayUrl(filePreviewModel: FilePreviewModel, shareFid: String?, fromUid: String?, isLocal: Boolean) {
        val realFid = CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org)
        // Emits the already downloaded file, if any, so it wins over the remote URL
        val localPlay = Observable.create<File> {
            // The download table is searched only when isLocal is set. A record whose file is gone
            // completes empty, so the remote URL is used instead.
            if (isLocal) {
                val search = DownloadFileHelper.getInstance().findDownloadByFid(realFid)
                if (search.isNotEmpty()) {
                    val file = File(search.first().localPath, search.first().fileName)
                    if (file.exists()) {
                        it.onNext(file)
                    } else {
                        it.onComplete()
                    }
                } else {
                    it.onComplete()
                }
            } else {
                it.onComplete()
            }
        }

        // Asks for a download URL for realFid, with share ids from getRealFid and getRealUid using
        // the model's values and the fragment's values.
        val download = Api.fileDownloadUrl(
            arrayListOf(realFid ?: ""),
            "",
            CommonUtils.getRealFid(filePreviewModel.fid_org, shareFid),
            CommonUtils.getRealUid(filePreviewModel.from_uid, fromUid)
        ).request().compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))

        // concat subscribes to the download request only if localPlay completes without an item,
        // and firstElement keeps just the first result. A File becomes a DownloadUrl holding its
        // path; otherwise the first entry of the returned list is used.
        val union = Observable.concat(localPlay, download)
            .firstElement().toObservable()
            .map {
                if (it is File) {
                    DownloadUrl().apply {
                        download_url = it.path
                    }
                } else {
                    (it as ArrayList<DownloadUrl>).first()
                }
            }
            .flatMap { downloadUrl ->
                // Use whichever saved progress is newer, the server's or the local one
                val progressRemote = HttpRequest.post("user_video_progress_query")
                    .param("fid", realFid)
                    .asRequest()
                    .compose(RxUtils.rxTranslate2Bean(VideoServerProgress::class.java))
                    .map { remote ->
                        val progressLocal = VideoProgressHelper.getInstance().get(realFid)
                        // The more recent save wins. Local progress is in milliseconds and is
                        // divided by 1000, so a local value of 125000 becomes 125 seconds; server
                        // seconds are used as they are.
                        if (progressLocal != null) {
                            if (progressLocal.lastTime > remote.lastTime) {
                                downloadUrl.progress = progressLocal.progress / 1000
                            } else {
                                downloadUrl.progress = remote.seconds
                            }
                        } else {
                            downloadUrl.progress = remote.seconds
                        }
                        downloadUrl
                    }
                // Used only when the server query completes without a value. An error from the
                // server query ends the concat with that error instead of reaching this fallback.
                val progressLocal = Observable.create<DownloadUrl> { emitter ->
                    val progress = VideoProgressHelper.getInstance().get(realFid)
                    if (progress != null) {
                        downloadUrl.progress = progress.progress / 1000
                        emitter.onNext(downloadUrl)
                    } else {
                        emitter.onComplete()
                    }
                }
                Observable.concat(progressRemote, progressLocal).firstElement().toObservable()
            }.compose(RxUtils.rxSchedulerHelper()).`as`(RxUtils.bindLifecycleOwner(this))
        // The loading popup is shown on subscribe and closed on both success and failure; a
        // failure also shows a toast with the error message.
        union.subscribeTo(
            onError = {
                hideLoadingView()
                ToastUtils.showShort("Load failed:${it.message}")
            },
            onSubscribe = { showLoadingView() },
            onNext = {
                hideLoadingView()
            }
        )
    }

    /**
     * Share context: a file with its own fid_org (not "0" or blank) uses fid_org and from_uid, and
     * otherwise the fragment's shareFid and fromUid. Nulls are sent as "".
     */
    private fun getUrl(fid: String?) {
        val pair =
            if (fileModel?.fid_org != "0" && !fileModel?.fid_org.isNullOrBlank()) Pair(fileModel?.fid_org, fileModel?.from_uid) else Pair(
                shareFid,
                fromUid
            )
        Api.fileDownloadUrl(
            arrayListOf(fid ?: ""),
            "",
            pair.first ?: "",
            pair.second ?: ""
        )
            .request().compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
            .transform(this)
            .subscribeTo(
                onError = {
                    hideLoadingView()
                    ToastUtils.showShort("Load failed:${it.message}")
                },
                onSubscribe = { showLoadingView() },
                onNext = {
                    hideLoadingView()
                    val urlList = it
                    if (!urlList.isNullOrEmpty()) {
                        // Only the first returned entry is used, converted by getDownloadUrl. An
                        // empty list leaves the player without a source.
                        val url = CommonUtils.getDownloadUrl(urlList[0])
                        mediaPlayer?.setDataSource(url, 0)
                    }
                }
            )
    }

    /**
     * The player is paused before the fragment's own onPause runs.
     */
    override fun onPause() {
        mediaPlayer?.pause()
        super.onPause()
    }

    override fun onResume() {
        // Restarts only when the last callback the player reported was a pause.
        if (isPause) {
            mediaPlayer?.start()
        }
        super.onResume()
    }

    /**
     * Stops playback, detaches the video layout and removes playListener so that no callbacks
     * reach a destroyed view. Each call is skipped when no player was set up.
     */
    override fun onDestroy() {
        mediaPlayer?.stop()
        mediaPlayer?.releaseView()
        mediaPlayer?.unRegisterListener(playListener)
        super.onDestroy()
    }

    /**
     * Does nothing when the popup was never created.
     */
    private fun hideLoadingView() {
        loadingPopupView?.smartDismiss()
    }

    /**
     * The popup can be closed with back but not by touching outside, and it has no shadow; it is
     * shown again on each call.
     */
    private fun showLoadingView() {
        if (loadingPopupView == null) {
            loadingPopupView = XPopup.Builder(context)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .hasShadowBg(false)
                .asLoading()
        }
        loadingPopupView!!.show()
    }
}
