/*
 * Backs the video player screen: it keeps a window of neighbouring videos, fetches play URLs,
 * audio tracks and subtitles, and reports playback progress and traffic to the server, handing
 * results to the UI through LiveData. init must run first, because the lifecycleOwner it stores is
 * lateinit and most Rx chains here bind to it. Playing an item goes through getTranscodeStatus,
 * which either hands off to TranscodeStatusRequest or goes straight to getPlayUrl. Assigning
 * currIndex moves the playlist position and may page in more videos. Subtitle conversion runs
 * getTransCode, then getTransCodeObservable, which writes an SRT to waitingUploadFile;
 * timerUploadSubtitle later uploads that file.
 */
package com.soltetec.diskpanda.view.videoplayer

import android.app.Activity
import android.net.TrafficStats

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSON
import com.raltezo.subtitle.format.FormatSRT
import com.bradetro.videoplayer.livedata.ImdbInfoLiveData
import com.bradetro.videoplayer.livedata.TransCodeSubtitlesLiveData
import com.bradetro.videoplayer.model.EncodeModel
import com.bradetro.videoplayer.model.OnlineAudioTrack
import com.bradetro.videoplayer.model.SelectAudioTack
import com.bradetro.videoplayer.model.Subtitle
import com.bradetro.videoplayer.view.VideoPlayerView
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.litesuits.orm.LiteOrm
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.http.Http
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.http.HttpUploadRequest
import com.soltetec.diskpanda.livedata.NetSpeedLiveData
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.NewVideoTranscodeInfo
import com.soltetec.diskpanda.model.SelectSubtitleResponse
import com.soltetec.diskpanda.model.SubtitleResponse
import com.soltetec.diskpanda.model.TrafficFlow
import com.soltetec.diskpanda.model.TranscodeStatus
import com.soltetec.diskpanda.model.VideoInfo
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.callRequest
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.requestApiList
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.toMsg
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.helper.VideoProgressHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileInputStream
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Requests run in two styles: coroutine-based requestApi or requestApiList on viewModelScope, and
 * RxJava chains bound to lifecycleOwner, which end when that owner's lifecycle ends.
 */
class VideoPlayVideoModel : BaseObservableViewModel() {

    val urlItem = UnPeekLiveData<DownloadUrl>()
    /**
     * Filled by getPlayUrl with the original-quality URL list when the stream_video response has
     * one.
     */
    val urlItemList = UnPeekLiveData<java.util.ArrayList<DownloadUrl>>()
    /**
     * Written by getAudioTracks and also by getPlayUrl when its response carries audio tracks, so
     * the later response wins.
     */
    val audioTracks = UnPeekLiveData<java.util.ArrayList<OnlineAudioTrack>>()
    val autoQuality = UnPeekLiveData<Boolean>()
    val trafficFlow = MutableLiveData<TrafficFlow>()
    /**
     * Set to the target file once getSubtitleUrl's download chain emits.
     */
    val febSubtitleFile = MutableLiveData<File>()
    val selectedSubtitle = MutableLiveData<Subtitle>()
    var subtitles: LinkedHashMap<String, java.util.ArrayList<Subtitle>>? = null
    val subtitlesLiveData = UnPeekLiveData<LinkedHashMap<String, java.util.ArrayList<Subtitle>>>()
    val castSubtitles = UnPeekLiveData<java.util.ArrayList<Subtitle>>()
    val netSpeedLiveData = MutableLiveData<Long>()

    /**
     * Becomes non-null once the traffic timer subscribes. startTimerTraffic checks it so that only
     * one timer is ever started.
     */
    private var trafficDisposable: Disposable? = null
    /**
     * Estimated bytes played since the last traffic report. uploadTraffic and uploadTrafficManual
     * reset it to 0.
     */
    private var totalSize: Long = 0
    var loadedOnlineAudioTrack = false
    /**
     * Updated only when a subscribe or cancel request succeeds, so a failed request leaves the old
     * state shown.
     */
    var notifyStatus: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Posted as a string, and only when the queue length differs from the value stored in
     * preferences.
     */
    var vipRank: MutableLiveData<String> = MutableLiveData()

    private var testDisposable: Disposable? = null
    /**
     * Speed-test state. lastTotal is the cumulative KB counter at the previous tick, where 0 means
     * no baseline yet. testCount counts the deltas taken, and totalSpeed10s is their sum in KB.
     */
    private var lastTotal = 0L
    private var testCount: Int = 0
    private var totalSpeed10s = 0L

    /**
     * Cached result of the imdb_lookup request. getVideoImdbInfo only calls the server while this
     * is null, and uploadSubtitleFile picks its endpoint by whether this has an imdb id.
     */
    internal var currVideoInfo: VideoInfo? = null
    /**
     * Assigned by init. Any Rx chain here that binds to it throws
     * UninitializedPropertyAccessException if it runs before init.
     */
    internal lateinit var lifecycleOwner: LifecycleOwner
    /**
     * Each flag is cleared when a page in its direction comes back empty, which stops further
     * paging that way. getVideoList sets both back to true when it gets a non-empty list.
     */
    internal var hasLastVideos: Boolean = true
    internal var hasMoreVideos: Boolean = true
    /**
     * The zip saved by getTranscode's download. It is kept so that reTransCodeSubtitle can upload
     * it again with another encoding.
     */
    private var currOpenSubtitleFile: File? = null
    /**
     * The most recent SRT written by getTransCodeObservable. timerUploadSubtitle only starts when
     * this file exists.
     */
    var waitingUploadFile: File? = null
    /**
     * Holds either the pending 30 s timer or, once that fires, the running upload, so disposing it
     * cancels whichever is current.
     */
    private var uploadFileDisposable: Disposable? = null
    /**
     * The playlist window. getVideoList replaces it, getNextAudios appends a page and
     * getLastAudios prepends one.
     */
    val videoFileItems = ArrayList<FilePreviewModel>()
    var currVideoPos: MutableLiveData<Int> = MutableLiveData()
    var transcodeStatus: MutableLiveData<TranscodeStatus> = MutableLiveData()
    /**
     * The item currently chosen for playback, set before its play URL or transcode status is
     * requested.
     */
    val currFileItem = MutableLiveData<FilePreviewModel>()

    // Moving near either end of the loaded list pages in more videos
    var currIndex = 0
        set(value) {
            field = value
            // postValue lets the setter run off the main thread; observers receive the value later
            // on the main thread.
            currVideoPos.postValue(value)
            // Example with 20 items: index 3 (3 <= 3) fetches the earlier page, and index 18 (18 >
            // 17) fetches the next one. The backward branch is checked first, so in a 4-item list
            // index 2 only pages backward. The setter runs on every assignment, including the
            // shift done in getLastAudios.
            if (field <= 3 && hasLastVideos) {
                getLastAudios()
            } else if (hasMoreVideos && field > videoFileItems.size - 3) {
                getNextAudios()
            }
        }

    /**
     * Saved by getVideoList and reused by paging and getNextAudioUrl. A blank value or "0" is sent
     * to the server as null.
     */
    private var parentShareFid: String? = null

    private var parentFromUid: String? = null

    /**
     * Must be called before any method that binds a chain to the lifecycle owner.
     */
    fun init(
        lifecycleOwner: LifecycleOwner
    ) {
        this.lifecycleOwner = lifecycleOwner
    }

    private fun getNetSpeed(): Long {
        // Gives the device's cumulative received bytes in whole KB, not a rate. For example,
        // 5,242,880 bytes gives 5120. An UNSUPPORTED reading gives 0.
        return if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED.toLong()) 0 else TrafficStats.getTotalRxBytes() / 1024
    }

    fun startTestSpeed() {
        // Disposing the earlier test and zeroing the counters lets a restart begin from a fresh
        // baseline.
        testDisposable?.dispose()
        testCount = 0
        totalSpeed10s = 0
        lastTotal = 0L
        // The interval fires immediately and then every second. take(11) yields 11 ticks over 10
        // s: the first only sets the baseline, so at most 10 deltas are summed. The mapped 10 - it
        // countdown (10..0) is not used by doOnNext.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                val netSpeed = getNetSpeed()
                // If getNetSpeed keeps returning 0, every tick re-baselines, testCount stays 0 and
                // no speed is published.
                if (lastTotal == 0L) {
                    lastTotal = netSpeed
                } else {
                    totalSpeed10s += (netSpeed - lastTotal)
                    lastTotal = netSpeed
                    testCount++
                }
                10L - it
            }.take(11)
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
            .subscribeTo(doOnComplete = {
                if (testCount != 0) {
                    //转kb每秒
                    NetSpeedLiveData.get().value = (totalSpeed10s / testCount)
                }
            }, doOnSubscribe = {
                testDisposable = it
            }, doOnNext = {

            }
            )
    }

    fun stopTestSpeed() {
        // Publishes the partial average so far before cancelling. For example, 4 deltas totalling
        // 800 KB give 200.
        if (testCount != 0) {
            //转kb每秒
            NetSpeedLiveData.get().value = (totalSpeed10s / testCount)
        }
        testDisposable?.dispose()
    }

    /**
     * Asks for the download URL of one fid (null is sent as ""), then downloads the first URL
     * synchronously inside map and writes the body to the file. An empty URL list makes first()
     * throw, which ends in the error toast. An unsuccessful HTTP response writes nothing, yet the
     * chain still emits and febSubtitleFile is set to the file.
     */
    fun getSubtitleUrl(fid: String?, shareFid: String?, fromUid: String?, file: File) {
        Api.fileDownloadUrl(
            arrayListOf(fid ?: ""),
            "",
            shareFid,
            fromUid
        ).request().compose(
            RxUtils.rxTranslate2List(
                DownloadUrl::class.java
            )
        ).map {
            val url = it.first()
            val response = Http.getService().download(url.download_url).execute()
            if (response.isSuccessful) {
                val body = response.body()
                FileUtils.writeFileFromIS(file, body?.byteStream())
            }
            // Emits Unit so that doOnNext fires once the download step finishes.
            Unit
        }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
            .subscribeTo(doOnError = {
                hideLoadingView()
                ToastUtils.showShort("Load failed:${it.message}")
            }, doOnSubscribe = {
                showLoadingView()
            }, doOnNext = {
                hideLoadingView()
                febSubtitleFile.value = file
            })

    }

    fun getAudioUrl(selectAudioTack: SelectAudioTack) {
        // Does nothing when the selection has no external audio. The selection travels with the
        // request so that GetAudioUrlSuccess receives it along with the URLs.
        selectAudioTack.externalAudio?.run {
            requestApiList(viewModelScope, DownloadUrl::class.java){
                loadingView = this@VideoPlayVideoModel
                setApi(
                    Api.fileDownloadUrl(
                        arrayListOf(fid ?: ""),
                        "",
                        fidOrg,
                        fromUid
                    ).callRequest()
                )
                onSuccess(GetAudioUrlSuccess(selectAudioTack))
                onFail(GetAudioUrlFail)
            }
        }
    }

    fun getLastAudioUrl(activity: Activity) {
        // Steps back one but stops at 0, with no wrap-around (unlike getNextAudioUrl). The
        // assignment runs the currIndex setter, which may page in earlier videos.
        if (currIndex != 0) {
            currIndex--
        }
        // The range check covers an empty list: index 0 is then out of range and nothing is
        // played.
        val nextAudio = if (currIndex in 0 until videoFileItems.size) videoFileItems[currIndex] else null
        nextAudio?.apply {
            currFileItem.value = this
            getTranscodeStatus(
                CommonUtils.getRealFid(fid, fid_org),
                CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), from_uid),
                activity,
                this,
                fid_org,
                from_uid, false
            )
        }
    }

    private fun getNextAudios() {
        // Fetches up to 10 items after the last loaded fid, in the saved sort order (default
        // "update_desc"), and appends them. An empty page sets hasMoreVideos to false.
        requestApiList(viewModelScope, FilePreviewModel::class.java){
            val url = HttpRequest.post("file_video_list")
                .param("order", SPStaticUtils.getString("file_order", "update_desc"))
                .param("slide_type", "forward")
                .param("fid", videoFileItems.lastOrNull()?.fid)
                .param("pagelimit", 10)
                .param(
                    "share_fid",
                    if (parentShareFid.isNullOrBlank() || parentShareFid == "0") null else parentShareFid
                )
                .param(
                    "from_uid",
                    if (parentFromUid.isNullOrBlank() || parentFromUid == "0") null else parentFromUid
                )
                .request()
            setApi(url)
            onStart {
                showLoadingView()
            }
            onSuccess {
                videoFileItems.addAll(it)
                hideLoadingView()
                hasMoreVideos = it.isNotEmpty()
            }
            onFail {
                hideLoadingView()
            }
        }
    }

    /**
     * 获取上一个视频播放
     */
    private fun getLastAudios() {
        requestApiList(viewModelScope, FilePreviewModel::class.java){
            val url = HttpRequest.post("file_video_list")
                .param("order", SPStaticUtils.getString("file_order", "update_desc"))
                .param("slide_type", "backward")
                .param("fid", videoFileItems.firstOrNull()?.fid)
                .param("pagelimit", 10)
                .param(
                    "share_fid",
                    if (parentShareFid.isNullOrBlank() || parentShareFid == "0") null else parentShareFid
                )
                .param(
                    "from_uid",
                    if (parentFromUid.isNullOrBlank() || parentFromUid == "0") null else parentFromUid
                )
                .request()
            setApi(url)
            onStart {
                showLoadingView()
            }
            onSuccess {
                // Earlier items are prepended, which shifts every existing index by it.size, so
                // currIndex is moved by the same amount.
                videoFileItems.addAll(0, it)
                hideLoadingView()
                hasLastVideos = it.isNotEmpty()
                if (it.isNotEmpty()) {
                    // Example: at index 2, prepending 10 items moves the index to 12. This
                    // reassignment runs the setter again, posting the new position, and it no
                    // longer meets the <= 3 paging condition.
                    currIndex += it.size
                }
            }
            onFail {
                hideLoadingView()
            }
        }
    }

    /**
     * Loads videos on both sides of fid and replaces the window. With a null fid no API is set.
     */
    fun getVideoList(fid: String?, parentShareFid: String?, parentFromUid: String?) {
        this.parentFromUid = parentFromUid
        this.parentShareFid = parentShareFid
        requestApiList(viewModelScope, FilePreviewModel::class.java) {
            fid?.run {
                val url = HttpRequest.post("file_video_list")
                    .param("fid", fid)
                    .param("order", SPStaticUtils.getString("file_order", "update_desc"))
                    .param("slide_type", "both")
                    .param(
                        "share_fid",
                        if (parentShareFid.isNullOrBlank() || parentShareFid == "0") null else parentShareFid
                    )
                    .param(
                        "from_uid",
                        if (parentFromUid.isNullOrBlank() || parentFromUid == "0") null else parentFromUid
                    )
                    .request()
                setApi(url)
            }
            onSuccess {
                // An empty result clears the list but leaves both paging flags as they were.
                videoFileItems.clear()
                videoFileItems.addAll(it)
                if (it.isNotEmpty()) {
                    hasMoreVideos = true
                    hasLastVideos = true
                }
                // Matching uses the raw fid passed in. If no item matches, currIndex keeps its old
                // value and currFileItem is not updated.
                val cur = it.find { fileItem ->
                    fileItem.fid == fid
                }
                if (cur != null) {
                    currIndex = videoFileItems.indexOf(cur)
                    currFileItem.postValue(cur)
                }
            }
        }
    }

    /**
     * Looks up a download entry for the real fid (fid or fid_org, chosen by CommonUtils) on the
     * scheduler. With no entry it asks the server for transcode status through
     * TranscodeStatusRequest; with an entry it goes straight to getPlayUrl.
     */
    fun getTranscodeStatus(fid: String?, uid: String?, activity: Activity, filePreviewModel: FilePreviewModel, parentShareFid: String?, parentFromUid: String?, local : Boolean) {
        // The single emission only triggers the lookup; its value is not used.
        Observable.just("")
            .map {
                DownloadFileHelper.getInstance().findDownloadByFid(CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org)).isEmpty()
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
            .subscribeTo(
                doOnNext = {
                    if (it) {
                        // The status request and its outcomes live in TranscodeStatusRequest.
                        requestApi(
                            viewModelScope,
                            TranscodeStatus::class.java,
                            TranscodeStatusRequest(fid, uid, this@VideoPlayVideoModel, activity, filePreviewModel, parentShareFid, parentFromUid, local)
                        )
                    } else {
                        getPlayUrl(activity, filePreviewModel, parentShareFid, parentFromUid, local)
                    }
                }
            )
    }

    /**
     * The player screen's form of changeTranscodeNotifyStatus: subscribes to (notify true) or
     * cancels the notice for the file's transcode; notifyStatus then redraws the "Notify me" text.
     */
    fun transcodeNotifyMe(
        fid: String?, activity: Activity, filePreviewModel: FilePreviewModel, parentShareFid: String?,
        parentFromUid: String?, local: Boolean, imdbId: String, notify: Boolean
    ) {
        changeTranscodeNotifyStatus(notify, fid, filePreviewModel.oss_fid)
    }

    /**
     * Sends status=notify for the fid and oss_fid. notifyStatus changes only when the call
     * succeeds.
     */
    fun changeTranscodeNotifyStatus(notify: Boolean, fid: String?, ossFid: String?) {
        requestApi(viewModelScope){
            setApi(
                HttpRequest.post("file_transcode_email_subscribe").param("fid", fid)
                    .param("oss_fid", ossFid)
                    .param("status", notify)
                    .request()
            )
            onSuccess {
                notifyStatus.value = notify
            }
        }
    }

    /**
     * 获取语言类型，类型用来选择语言轨道
     */
    fun getAudioTracks(filePreviewModel: FilePreviewModel) {
        requestApiList(viewModelScope, OnlineAudioTrack::class.java, "list"){
            setApi(
                HttpRequest.post("audio_list")
                    .param("fid", filePreviewModel.fid)
                    .param("uid", CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), filePreviewModel.from_uid))
                    .param("share_fid", filePreviewModel.fid_org)
                    .param("from_uid", filePreviewModel.from_uid).param("lightz", true)
                    .request()
            )
            onSuccess {
                // Copies the result into a new ArrayList because audioTracks holds that concrete
                // type.
                audioTracks.value = ArrayList(it)
            }
        }
    }

    /**
     * 流量服务流量查询
     */
    fun loadTrafficFlow() {
        requestApi(viewModelScope, TrafficFlow::class.java){
            setApi(
                HttpRequest.post("user_traffic_query")
                    .request()
            )
            onSuccess {
                trafficFlow.value = it
            }
        }
    }

    /**
     * 获取vip转码排行
     */
    fun vipTranscodeRank(
        fid: String?,
        uid: String?,
        activity: Activity,
        filePreviewModel: FilePreviewModel,
        parentShareFid: String?,
        parentFromUid: String?,
        local: Boolean
    ) {
        // Polls the transcode queue position. The value stored in preferences prevents reposting
        // an unchanged rank. While the rank is above 0, getTranscodeStatus runs again after 5 s,
        // and a rank of 0 stops that re-check.
        requestApi(viewModelScope, HashMap::class.java){
            setApi(
                HttpRequest.post("transcode_play_queue").param("fid", fid)
                    .param(
                        "uid",
                        CommonUtils.getRealUid(
                            UserDataHelper.getInstance().getOriUid(),
                            uid
                        )
                    )
                    .request()
            )
            onSuccess {
                // The cast expects queue_len to arrive as an Int; any other type throws here.
                val vipRank = it["queue_len"] as Int
                val lastRank = SPStaticUtils.getInt(Constant.TRANSCODE_VIP_RANK)
                // Example: stored 3, received 2, so 2 is stored and "2" is posted. Receiving 2
                // again posts nothing.
                if (lastRank != vipRank) {
                    SPStaticUtils.put(Constant.TRANSCODE_VIP_RANK, vipRank)
                    this@VideoPlayVideoModel.vipRank.value = vipRank.toString()
                }
                if (vipRank > 0) {
                    // The delay lives in viewModelScope, so it is cancelled when the view model is
                    // cleared.
                    viewModelScope.launch {
                    delay(5000)
                    getTranscodeStatus(fid, uid, activity, filePreviewModel, parentShareFid, parentFromUid, local)
                    }
                }
            }
        }
    }

    /**
     * 获取普通播放地址
     */
    fun getPlayUrl(
        activity: Activity,
        filePreviewModel: FilePreviewModel,
        parentShareFid: String?,
        parentFromUid: String?,
        local: Boolean
    ) {
        // loadPlayUrl is started first; the stream_video request then runs alongside it and fills
        // urlItemList and audioTracks.
        val realFid = CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org)
        loadPlayUrl(filePreviewModel, parentShareFid, parentFromUid, realFid, activity, local)
        viewModelScope.launch(Dispatchers.Main) {
            HttpRequest.post("stream_video")
                .param("fid", realFid)
                .param(
                    "uid",
                    CommonUtils.getRealUid(
                        UserDataHelper.getInstance().getOriUid(),
                        filePreviewModel.from_uid
                    )
                )
                .param("share_fid", parentShareFid)
                .param("from_uid", parentFromUid).param("audiotrack", true)
                .param("audiotrack_lightz", true)
                .param("transcode_status", false).asRequest()
                .compose(
                    RxUtils.rxTranslate2Bean(
                        NewVideoTranscodeInfo::class.java
                    )
                )
                .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
                .subscribeTo(
                    doOnNext = {
                        if (!it.downloadOriginUrls.isNullOrEmpty()) {
                            // Original-quality URLs go to urlItemList. An empty list shows a toast
                            // only when the caller is not VideoPlayActivity and local is true.
                            urlItemList.value = (it.downloadOriginUrls!!)
                        } else {
                            if ((activity is VideoPlayActivity).not() && local) {
                                ToastUtils.showLong(activity.getString(R.string.check_play_url_failed))
                            }
                        }
                        if (!it.audioTrack.isNullOrEmpty()) {
                            audioTracks.value = it.audioTrack
                        }
                    },
                    doOnError = {
                        if (it is ApiException) {
                            if ((activity is VideoPlayActivity).not() && local) {
                                // Maps ApiException codes to messages under the same caller
                                // condition. Codes not listed here, and errors that are not
                                // ApiException, show nothing.
                                when (it.code) {
                                    1 -> ToastUtils.showLong(activity.getString(R.string.preview_file_top_str))
                                    60, 63, 64 -> ToastUtils.showLong(activity.getString(R.string.download_url_err))
                                    67 -> ToastUtils.showLong(activity.getString(R.string.free_day_run_error))
                                    7 -> ToastUtils.showLong(activity.getString(R.string.share_empty_str))
                                }
                            }
                        }
                    }
                )
        }
    }

    /**
     * Estimates bytes per second as size / (duration in ms / 1000). Example: 1,200,000,000 bytes
     * over 7,200,000 ms gives 7200 s, or 166,666 B/s. A duration under 1000 ms gives 0 seconds and
     * returns early, avoiding a division by zero.
     */
    fun startTimerTraffic(player: VideoPlayerView,size: Long, duration: Int) {
        val seconds = duration / 1000
        if (seconds == 0)return
        val speed = size / seconds

        // Once the timer is subscribed, later calls are ignored, so the rate from the first call
        // stays in effect.
        if (trafficDisposable == null) {
            Observable.interval(1,  TimeUnit.SECONDS)
                .map {
                    // Only seconds during which the player reports playing add to the count. The
                    // first tick arrives after 1 s.
                    if (player.isPlaying) {
                        totalSize += speed
                    }
                }
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
                .subscribeTo(
                    doOnSubscribe = {
                        trafficDisposable = it
                    },
                    doOnNext = {
                        if (totalSize >= 20 * 1024 * 1024) {
                            uploadTraffic(totalSize / (1024 * 1024))
                        }
                    }
                )
        }
    }

    /**
     * 流量清零
     */
    private fun uploadTraffic(traffic: Long) {
        // The count is reset before the request is sent, so a failed report loses those megabytes.
        totalSize = 0
        requestApi(viewModelScope){
            setApi(
                HttpRequest.post("traffic_feedback")
                    .param("traffic", traffic)
                    .request()
            )
            onSuccess {

            }
        }
    }

    fun uploadTrafficManual() {
        // Sends whole MiB only. For example, 5.5 MiB sends 5. Under 1 MiB nothing is sent and the
        // count is kept. Unlike the other chains, this one is not bound to lifecycleOwner.
        val size = totalSize / (1024 * 1024)
        if (size == 0L)return
        totalSize = 0

        HttpRequest.post("traffic_feedback")
            .param("traffic", size)
            .asRequest()
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo(
                doOnNext = {
                    logD("")
                }
            )
    }

    /**
     * 获取转码字幕
     */
    fun getSelectSubtitle(ossFid: String?) {
        // A null ossFid is passed as "". Handling of the response lives in SelectSubtitleBlock.
        requestApi(viewModelScope, SelectSubtitleResponse::class.java, SelectSubtitleBlock(ossFid ?: "", this))
    }

    /**
     * imdb获取云字幕
     */
    fun getSubtitle(fid: String?, uid: String?) {
        requestApi(viewModelScope, SubtitleResponse::class.java, SubtitleRequest(fid, uid, this))
    }

    /**
     * imdb获取cast字幕
     */
    fun getCastSubtitle(fid: String?, uid: String?) {
        // Null ids are passed as "". The response goes to GetCastSubtitleRequest.
        requestApi(viewModelScope, SubtitleResponse::class.java, GetCastSubtitleRequest(fid ?: "", uid ?: "", this))
    }

    /**
     * The pending delayed subtitle-choice report, kept so that a newer choice can cancel it.
     */
    private var uploadJob : Job? = null

    /**
     * 上传转码字幕
     */
    fun uploadSelectSubtitle(sid: String?, oss_fid: String?) {
        // Debounce: each call cancels the pending job and waits 5 s, so only the last choice
        // within that window is sent. The request itself starts in viewModelScope rather than
        // inside the job, so cancelling after the 5 s does not stop a request already started.
        uploadJob?.cancel()
        uploadJob = viewModelScope.launch {
            delay(5000 )
            requestApi(viewModelScope){
                setApi(
                    HttpRequest.post("subtitle_video_choose")
                        .param("sid", sid).param("oss_fid", oss_fid)
                        .request()
                )
            }
        }
    }

    fun disSelectSubtitle(sid: String?, ossFid: String?) {
        // Sent at once, with no delay, and it does not cancel a pending uploadSelectSubtitle job.
        requestApi(viewModelScope){
            setApi(
                HttpRequest.post("subtitle_video_choose_cancel")
                    .param("oss_fid", ossFid).param("sid", sid)
                    .request()
            )
        }
    }

    fun savePlayingProgress(
        fid: String?,
        progress: Long,
        duration: Long,
        imdbId: String?,
        shareFid: String?,
        fromUid: String
    ) {
        // A progress of 0 is never saved.
        if (progress == 0L)return
        // The local save uses GlobalScope on the IO dispatcher, so it is not cancelled when this
        // view model is cleared.
        GlobalScope.launch (Dispatchers.IO) {

            VideoProgressHelper.getInstance().saveVideoProgress(fid, progress, duration)
        }
        // Times are sent in whole seconds. For example, 95,500 ms is sent as 95. Blank imdb, share
        // and from values are sent as null, and errors are ignored.
        HttpRequest.post("user_video_progress_submit")
            .param("fid", fid)
            .param("runtime", duration / 1000)
            .param("imdb_id", if (imdbId.isNullOrBlank()) null else imdbId)
            .param("share_fid", if (shareFid.isNullOrBlank()) null else shareFid)
            .param("from_uid", if (fromUid.isBlank()) null else fromUid)
            .param("seconds", progress / 1000)
            .asRequest()
            .toMsg()
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo(
                doOnError = {
                },
                doOnNext = {
                }
            )
    }

    fun getVideoImdbInfo(ossFid: String?, fileName: String?) {
        // The first lookup result is reused for every later call on this view model. Only fileName
        // changes in what is posted, and missing fields become "".
        if (currVideoInfo == null) {
            requestApi(viewModelScope, VideoInfo::class.java){
                setApi(
                    HttpRequest.post("imdb_lookup")
                        .param("oss_fid", ossFid).param("filename", fileName)
                        .request()
                )
                onSuccess {
                    currVideoInfo = it
                    ImdbInfoLiveData.get().value = hashMapOf(
                        "imdbId" to (it.imdb_info?.imdb_id ?: ""),
                        "fileName" to (fileName ?: ""),
                        "videoName" to (it.imdb_info?.title ?: "")
                    )
                }
            }
        } else {
            ImdbInfoLiveData.get().value = hashMapOf(
                "imdbId" to (currVideoInfo!!.imdb_info?.imdb_id ?: ""),
                "fileName" to (fileName ?: ""),
                "videoName" to (currVideoInfo!!.imdb_info?.title ?: "")
            )
        }
    }

    /**
     * Runs two independent chains. One fetches the supported encodings and hands them to
     * TransCodeSuccess. The other downloads the subtitle zip from url and uploads it for
     * conversion with UTF-8.
     */
    fun getTransCode(url: String) {
        val getTranscodeSupport = HttpRequest.post("subtitle_encoding_list").asRequest()
            .compose(
                RxUtils.rxTranslate2Bean(
                    HashMap::class.java
                )
            )
            .map {
                val arrayList = arrayListOf<EncodeModel>()
                // The "list" field is re-serialized and parsed as a map from language to a JSON
                // array of encoding codes, producing one EncodeModel per language.
                val jsonObject =
                    JSON.parseObject(
                        JSON.toJSONString(it["list"]),
                        HashMap::class.java
                    )
                jsonObject.entries.forEach { entry ->
                    val model = EncodeModel()
                    model.setLanguage(entry.key as String)
                    model.setCode(JSON.parseArray(entry.value.toString(), String::class.java))
                    arrayList.add(model)
                }
                return@map arrayList
            }

       val getOpenSubtitle = Http.getService().getOpenSubtitle(url).flatMap {
            // Named after the URL's last path segment plus ".zip", so ".../abc" becomes "abc.zip".
            // With no "/", lastIndexOf gives -1, and the whole URL is used as the name.
            val file = File(Constant.DIR_CACHE, "${url.substring(url.lastIndexOf("/") + 1)}.zip")
            currOpenSubtitleFile = file
            FileUtils.writeFileFromIS(file, it.byteStream())

            getTransCodeObservable(file, true, "UTF-8")
        }

        getTranscodeSupport
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
            .subscribeTo(doOnNext = TransCodeSuccess)

        getOpenSubtitle
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
            .subscribeTo(doOnError = {
                hideLoadingView()
                ToastUtils.showShort("Load failed:${it.message}")
            }, doOnSubscribe = {
                showLoadingView()
            }, doOnNext = {
                hideLoadingView()
                TransCodeSubtitlesLiveData.get().value = (it)
            })

    }

    /**
     * 设置视频,播放器中下一个播放的视频信息
     */
    fun getNextAudioUrl(activity: Activity) {
        // Wraps from the last item to 0. For example, with 5 items, index 4 becomes 0, and that
        // assignment may page backward through the setter. With an empty list the index becomes 1,
        // which is out of range, so nothing plays.
        currIndex = if (currIndex == videoFileItems.size - 1) 0 else currIndex + 1
        val nextAudio = if (currIndex in 0..videoFileItems.size - 1) videoFileItems[currIndex] else null
        nextAudio?.apply {
            currFileItem.value = this
            getTranscodeStatus(
                CommonUtils.getRealFid(fid, fid_org),
                CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), from_uid),
                activity,
                this,
                parentShareFid,
                parentFromUid, false
            )
        }
    }

    fun reTransCodeSubtitle(code: String) {
        // Uploads the saved zip again with the chosen encoding. It does nothing if getTransCode
        // has not stored one.
        currOpenSubtitleFile?.run {
            getTransCodeObservable(this, true, code)
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
                .subscribeTo(doOnError = {
                    hideLoadingView()
                    ToastUtils.showShort("Load failed:${it.message}")
                }, doOnSubscribe = {
                    showLoadingView()
                }, doOnNext = {
                    hideLoadingView()
                    TransCodeSubtitlesLiveData.get().value = (it)
                })

        }
    }

    private fun getTransCodeObservable(file: File, isZip: Boolean, code: String): Observable<List<com.raltezo.subtitle.model.Subtitle>> {
        // Sends the file as a zip_file part (zip or plain text) together with the encoding. A
        // string srt_content in the reply is saved and parsed into captions; otherwise the result
        // is an empty list.
        return HttpUploadRequest()
            .addBaseParams(
                "subtitle_convert_encoding",
                if (isZip) "application/zip" else "text/plain",
                file,
                "zip_file"
            )
            .addParam("encoding", code)
            .executeUploadObservable()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .map { map ->
                if (map["srt_content"] is String) {
                    val srtContent = map["srt_content"]
                    val srtName = map["srt_name"]
                    // A missing srt_name fails the cast, and a name with path parts is rejected.
                    // Either way the error reaches the caller's doOnError.
                    val dir = File(Constant.DIR_CACHE, requirePlainFileName(srtName as String))
                    // Any existing file with that name is replaced.
                    if (dir.exists()) {
                        dir.delete()
                    }
                    FileUtils.writeFileFromString(dir, srtContent as String?, false)
                    waitingUploadFile = dir
                    // The parser receives the bare file name (the path after its last "/") and a
                    // stream over the saved SRT. The captions are returned in the parser's map
                    // order.
                    val cs = FormatSRT().parseFile(
                        dir.path.substring(
                            dir.path.lastIndexOf(
                                "/"
                            ) + 1
                        ), FileInputStream(dir)
                    )
                    ArrayList<com.raltezo.subtitle.model.Subtitle>(cs.captions.values)
                } else {
                    ArrayList<com.raltezo.subtitle.model.Subtitle>()
                }
            }
    }

    /**
     * Accepts only a bare name, so the SRT is written directly inside DIR_CACHE. Example: "a.srt"
     * passes, while "sub/a.srt" (whose name is "a.srt", which differs), "..", "." and "" all
     * throw.
     */
    private fun requirePlainFileName(name: String): String {
        val fileName = File(name).name
        if (fileName.isEmpty() || fileName != name || fileName == "." || fileName == "..") {
            throw IllegalArgumentException("Invalid file name: $name")
        }
        return fileName
    }

    fun timerUploadSubtitle(language: String?, ossFid: String?) {
        // Each call restarts a 30 s timer, so repeated calls keep postponing the upload. Only the
        // latest language and ossFid are used.
        if (waitingUploadFile?.exists() == true) {
            uploadFileDisposable?.dispose()
            Observable.timer(30, TimeUnit.SECONDS)
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
                .subscribeTo(
                    doOnError = {
                    },
                    doOnSubscribe = { disposable ->
                        uploadFileDisposable = disposable
                    },
                    doOnNext = {
                        uploadSubtitleFile(ossFid, language)
                    }
                )
        }
    }

    /**
     * Without an imdb id the subtitle is attached to the file by oss_fid; with one it is uploaded
     * against the imdb id. A blank language falls back to the device language. The upload reads
     * waitingUploadFile when it runs, so the latest converted SRT is the one sent.
     */
    private fun uploadSubtitleFile(ossFid: String?, language: String?) {
        if (currVideoInfo?.imdb_info?.imdb_id.isNullOrBlank()) {
            HttpUploadRequest()
                .addBaseParams(
                    "upload_subtitle_to_file",
                    "application/x-subrip",
                    waitingUploadFile,
                    "subtitle"
                )
                .addParam("language", if (language.isNullOrBlank()) MyApplication.getDeviceLang() else language)
                .addParam("oss_fid", ossFid)
                .executeUploadObservable()
        } else {
            HttpUploadRequest()
                .addBaseParams(
                    "upload_subtitle",
                    "application/x-subrip",
                    waitingUploadFile,
                    "subtitle"
                )
                .addParam("imdb_id", currVideoInfo?.imdb_info?.imdb_id)
                .addParam("language", if (language.isNullOrBlank()) MyApplication.getDeviceLang() else language)
                .executeUploadObservable()
        }.compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
            .subscribeTo(
                doOnError = {
                    logD("")
                },
                doOnSubscribe = {
                    uploadFileDisposable = it
                },
                doOnNext = {
                    logD("")
                }
            )
    }
}
