/*
 * Plays audio in the background as a media-browser service, using a LibVLC player for either a
 * remote playlist or downloaded local files. The static start helpers put extras on an Intent, and
 * onStartCommand uses them to pick one of three loaders. Each loader fills a list and sets
 * currIndex, and getPlayUrl then resolves that entry to a URL or path and a start position before
 * startPlay hands it to the player. Player events update the media session, the notification and
 * many LiveData singletons the UI observes. Progress is saved on pause, skip and end, and two
 * sleep timers stop playback.
 */
package com.soltetec.diskpanda.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import androidx.media.MediaBrowserServiceCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver

import com.alibaba.fastjson.JSONObject
import com.bradetro.videoplayer.player.MusicPlayerInstance
import com.bumptech.glide.Glide
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.listener.MediaSessionCallback
import com.soltetec.diskpanda.livedata.AudioListLiveData
import com.soltetec.diskpanda.livedata.CurrMusicLiveData
import com.soltetec.diskpanda.livedata.CurrOfflineMusicLiveData
import com.soltetec.diskpanda.livedata.LoadLastCompleteLiveData
import com.soltetec.diskpanda.livedata.LoadMoreCompleteLiveData
import com.soltetec.diskpanda.livedata.MusicFinishLiveData
import com.soltetec.diskpanda.livedata.MusicPlayModeLiveData
import com.soltetec.diskpanda.livedata.MusicProgressLiveData
import com.soltetec.diskpanda.livedata.MusicStartLiveData
import com.soltetec.diskpanda.livedata.MusicStatusLiveData
import com.soltetec.diskpanda.livedata.MusicStopLiveData
import com.soltetec.diskpanda.livedata.NoNextLiveData
import com.soltetec.diskpanda.livedata.NoPreLiveData
import com.soltetec.diskpanda.livedata.TimerDurationLiveData
import com.soltetec.diskpanda.model.AudioItem
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.MusicFile
import com.soltetec.diskpanda.model.MusicSaveItem
import com.soltetec.diskpanda.model.VideoServerProgress
import com.soltetec.diskpanda.model.download.DownloadFile
import com.soltetec.diskpanda.model.download.OfflineFile
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.AudioFocusManager
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.requestApiList
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.toJson
import com.soltetec.diskpanda.utils.toMsg
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.OfflineFileHelper
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.helper.VideoProgressHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.MainActivity

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

import java.io.File
import java.util.LinkedList
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.AndroidUtil

/**
 * The service is its own LifecycleOwner, so lifecycleScope, LiveData observers and
 * RxUtils.bindLifecycleOwner streams all follow lifecycleRegistry. That registry gets ON_CREATE in
 * onCreate, ON_START in onStart and ON_DESTROY in onDestroy. Destroying it cancels the coroutines
 * and bound streams that are still pending.
 */
class MusicPlayService : MediaBrowserServiceCompat(), LifecycleOwner {
    /**
     * Created by initMediaSession from onCreate. updateMetadata and updateMediaQueue create it if
     * it is still missing, and onDestroy checks isInitialized before releasing it.
     */
    lateinit var mediaSession: MediaSessionCompat

    companion object {
        /**
         * onGetRoot returns this root id to every client. onLoadChildren never sends children for
         * it, so the session callback is the only control path.
         */
        const val ID_ROOT = "ID_ROOT"
        /**
         * Set to the running service in onCreate, and cleared in onDestroy only while it still
         * points at that same service. Other components reach playback methods through
         * getInstance, and isStart is true only while this is non-null.
         */
        @JvmField
        var instance: MusicPlayService? = null
        /**
         * Every published playback state carries these actions. publishState adds pause, play,
         * stop, skip and seek actions on top of them, depending on the state and the list
         * position.
         */
        private const val PLAYBACK_BASE_ACTIONS =
            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or PlaybackStateCompat.ACTION_PLAY_FROM_URI
        private const val PLAYBACK_SERVICE_CHANNEL_ID = "febbox_playback"
        /**
         * Every notification this service builds is posted to this channel id. On Android O and
         * later, onCreate creates the channel before the first startForeground call.
         */
        private const val PLAYBACK_MUSIC_CHANNEL_ID = "msuic"

        fun getInstance(): MusicPlayService? {
            return instance
        }

        fun setInstance(instance: MusicPlayService?) {
            this.instance = instance
        }

        fun isStart(): Boolean {
            return getInstance() != null
        }

        /**
         * Starts playback of a prepared audio list. The "audioList" extra routes onStartCommand to
         * getAudioList, which reads the entries from AudioListLiveData rather than from the
         * Intent. currPos selects the entry to play, and -1 loads the list without playing
         * anything.
         */
        fun start(
            context: Context,
            currPos: Int,
            shareFid: String?,
            fromUid: String?,
            list_fid: String?,
            owner_uid: String?,
            startPlay: Boolean = true
        ) {
            val intent = Intent(context, MusicPlayService::class.java)
            intent.putExtra("currPos", currPos)
            intent.putExtra("audioList", true)
            intent.putExtra("shareFid", shareFid)
            intent.putExtra("list_fid", list_fid)
            intent.putExtra("owner_uid", owner_uid)
            intent.putExtra("startPlay", startPlay)
            // A fromUid equal to the current user's own id is sent as an empty string, and any
            // other value passes through unchanged. Requests for the user's own files therefore
            // carry no foreign uid.
            intent.putExtra(
                "fromUid",
                if (fromUid == UserDataHelper.getInstance().getOriUid()) "" else fromUid
            )
            // startForegroundService obliges the service to call startForeground soon after. Both
            // onCreate and onStartCommand call forceForeground to meet that.
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * Starts playback of downloaded files. Both branches send the same extras, so the result
         * does not depend on whether a local session is already running. A blank localPath makes
         * the service scan all offline music, otherwise it lists only that folder. currLocalFid
         * picks the file to play.
         */
        fun start(
            context: Context,
            localPath: String? = "",
            currLocalFid: String? = "",
            local: Boolean = false,
            startPlay: Boolean = true
        ) {
            if (isStart() && getInstance()?.isLocalFile() == true) {//已启动
                val intent = Intent(context, MusicPlayService::class.java)
                intent.putExtra("localPath", localPath)
                intent.putExtra("local", local)
                intent.putExtra("currLocalFid", currLocalFid)
                intent.putExtra("startPlay", startPlay)

                ContextCompat.startForegroundService(context, intent)
            } else {
                val intent = Intent(context, MusicPlayService::class.java)
                intent.putExtra("localPath", localPath)
                intent.putExtra("local", local)
                intent.putExtra("currLocalFid", currLocalFid)
                intent.putExtra("startPlay", startPlay)
                ContextCompat.startForegroundService(context, intent)
            }
        }

        /**
         * Starts playback from one remote file preview; the service then fetches the surrounding
         * list through getMusicList. Both branches put the same extras, including the own-uid
         * blanking of fromUid.
         */
        fun start(
            context: Context,
            filePreviewModel: FilePreviewModel,
            shareFid: String?,
            fromUid: String?,
            startPlay: Boolean = true
        ) {
            if (isStart()) {
                val intent = Intent(context, MusicPlayService::class.java)
                intent.putExtra("data", filePreviewModel as Parcelable)
                intent.putExtra("shareFid", shareFid)
                intent.putExtra("startPlay", startPlay)
                intent.putExtra(
                    "fromUid",
                    if (fromUid == UserDataHelper.getInstance().getOriUid()) "" else fromUid
                )
                ContextCompat.startForegroundService(context, intent)
            } else {
                val intent = Intent(context, MusicPlayService::class.java)
                intent.putExtra("data", filePreviewModel as Parcelable)
                intent.putExtra("shareFid", shareFid)
                intent.putExtra("startPlay", startPlay)
                intent.putExtra(
                    "fromUid",
                    if (fromUid == UserDataHelper.getInstance().getOriUid()) "" else fromUid
                )
                ContextCompat.startForegroundService(context, intent)
            }
        }

    }

    /**
     * The remote playlist is replaced whole by getMusicList, getAudioList and setNewAudioList, and
     * grown at either end by the paging requests. offlineFiles is the local list. localFile
     * decides which of the two lists currIndex, next, pre and the random order index.
     */
    var fileItems: ArrayList<MusicFile> = arrayListOf()
    var offlineFiles: ArrayList<DownloadFile> = arrayListOf()
    /**
     * The count timer is off while timerFileNum is 0; timerFileNumLeft drops by one on every
     * EndReached. The time timer is off while timerDuration is -1. timerDurationNum holds the
     * estimated seconds for the count timer. stopTimerDuration puts all four back to their off
     * values.
     */
    private var timerFileNum = 0//定时数量
    private var timerFileNumLeft = 0
    private var timerDuration = -1//定时时间
    private var timerDurationNum = -1L//定时时间（时间值）

    fun getMusicFiles() = fileItems
    fun getOfflineMusicFiles() = offlineFiles

    /**
     * Replaces the remote list but leaves currIndex as it was. The index therefore keeps its
     * number even if the new list orders the entries differently.
     */
    fun setFileItems(list: List<MusicFile>) {
        fileItems = ArrayList(list)
    }

    /**
     * After replacing the offline list, currIndex is moved to the entry whose fid matches the
     * current offline track. If no entry matches, the old index is kept. The assignment runs the
     * currIndex setter, which refreshes the NoNext and NoPre flags for the new list size.
     */
    fun setOfflineFileItems(list: List<DownloadFile>) {
        offlineFiles = ArrayList(list)
        val fid = CurrOfflineMusicLiveData.get().value?.fid
        val index = offlineFiles.indexOfFirst { it.fid == fid }
        if (index != -1) {
            currIndex = index
        }
    }


    /**
     * Every assignment refreshes NoNextLiveData and NoPreLiveData against the active list. With 10
     * entries, index 0 gives NoPre true and NoNext false, index 9 gives NoNext true and NoPre
     * false, and anything between clears both. A one-entry list sets both true. An empty list with
     * index 0 falls into the index-0 case.
     */
    private var currIndex = 0
        set(value) {
            field = value
            if ((if (localFile) offlineFiles else fileItems).size == 1) {
                NoNextLiveData.get().value = true
                NoPreLiveData.get().value = true
            } else {
                when (field) {
                    0 -> {
                        NoNextLiveData.get().value = false
                        NoPreLiveData.get().value = true
                    }
                    (if (localFile) offlineFiles else fileItems).size - 1 -> {
                        NoNextLiveData.get().value = true
                        NoPreLiveData.get().value = false
                    }
                    else -> {
                        NoNextLiveData.get().value = false
                        NoPreLiveData.get().value = false
                    }
                }
            }
            // Paging for remote lists only. At index 3 or less with hasLast, the setter loads
            // entries before the first item, and the next-page check is then skipped. Otherwise,
            // with hasMore and index above size minus 3, it loads after the last item: with 20
            // entries, index 18 (above 17) triggers getNextAudios.
            if (!localFile) {
                if (field <= 3 && hasLast) {
                    if ((fileItems.isNotEmpty())) {
                        getLastAudios(fileItems.first(), shareFid, fromUid)
                    }
                } else if (hasMore) {
                    if (field > fileItems.size - 3 && (fileItems.isNotEmpty())) {
                        getNextAudios(fileItems.last(), shareFid, fromUid)
                    }
                }
            }
        }
    /**
     * Obtained from MusicPlayerInstance with the application context. onCreate installs the event
     * listener that drives all state changes, and onDestroy removes it.
     */
    val vlcPlayer: MediaPlayer = MusicPlayerInstance.getInstance(MyApplication.getContext())

    /**
     * hasMore and hasLast say whether a request for later or earlier entries may still return
     * something. Both start true, are set from each page's result, and are forced false for fixed
     * audio lists.
     */
    private var hasMore = true
    private var hasLast = true
    /**
     * finish is set by dealPlayEnd and cleared on the next Playing event. While it is set,
     * switchPlay replays the current entry through play instead of toggling the player.
     */
    private var finish = false

    var localFile = false

    /**
     * Requests a page with the fid of the given item, which is the last loaded entry when called
     * from the setter or loadNextAudios. An empty page sets hasMore false.
     * LoadMoreCompleteLiveData reports true on success and false on failure.
     */
    private fun getNextAudios(
        filePreviewModel: MusicFile,
        shareFid: String?,
        fromUid: String?
    ) {
        // CommonUtils.getRealFid of fid and fid_org is the id this service sends in every remote
        // list request and uses as the remote progress key.
        val fid = CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org)
        lifecycleScope.requestApiList(MusicFile::class.java) {
            loadAPI {
                Api.getAudioList(
                    fid,
                    shareFid,
                    fromUid
                )
            }
            onSuccess { list ->
                list.forEach {
                    // Each fetched entry's download_url is blanked. Playback obtains its address
                    // later from getPlayUrl instead.
                    it.download_url = ""
                }
                hasMore = list.isNotEmpty()
                // Only entries not already in fileItems are appended, as decided by contains and
                // therefore equals, so a page that overlaps the loaded list adds no duplicates.
                fileItems.addAll(list.filter { !fileItems.contains(it) })
                LoadMoreCompleteLiveData.get().value = true
            }
            onFailure {
                LoadMoreCompleteLiveData.get().value = false
            }
        }
    }


    /**
     * Lets the UI ask for the next page. When hasMore is false, false is reported at once without
     * a request. With an empty list, nothing is requested and nothing is reported.
     */
    fun loadNextAudios() {
        if (hasMore) {
            if (fileItems.isNotEmpty()) {
                getNextAudios(fileItems.last(), shareFid, fromUid)
            }
        } else {
            LoadMoreCompleteLiveData.get().value = false
        }
    }

    /**
     * Mirror of loadNextAudios for earlier entries. It reports through LoadLastCompleteLiveData
     * and uses hasLast.
     */
    fun loadPreAudios() {
        if (hasLast) {
            if (fileItems.isNotEmpty()) {
                getLastAudios(fileItems.first(), shareFid, fromUid)
            }
        } else {
            LoadLastCompleteLiveData.get().value = false
        }
    }

    /**
     * Prepends a page requested with the first loaded entry's fid. An empty page sets hasLast
     * false, and success or failure is reported through LoadLastCompleteLiveData.
     */
    private fun getLastAudios(
        filePreviewModel: MusicFile,
        shareFid: String?,
        fromUid: String?
    ) {
        val fid = CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org)
        lifecycleScope.requestApiList(MusicFile::class.java) {
            loadAPI {
                Api.getEndAudioList(
                    fid,
                    shareFid,
                    fromUid
                )
            }
            onSuccess { list ->
                list.forEach {
                    it.download_url = ""
                }
                hasLast = list.isNotEmpty()
                // Duplicates are filtered out before inserting at position 0. Only the entries
                // actually inserted shift the playing entry.
                val newItems = list.filter { !fileItems.contains(it) }
                fileItems.addAll(0, newItems)
                // Shifts the index by the number of inserted entries so it still points at the
                // same entry: index 2 with 5 new entries becomes 7. Assigning it runs the setter
                // again with the shifted value.
                currIndex += newItems.size
                LoadLastCompleteLiveData.get().value = true
            }
            onFailure {
                LoadLastCompleteLiveData.get().value = false
            }
        }
    }


    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot? {
        //允许任何一个客户端连接
        return MediaBrowserServiceCompat.BrowserRoot(ID_ROOT, null)
    }

    /**
     * The result is detached and never sent in this service, so browsing clients receive no
     * children.
     */
    override fun onLoadChildren(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        result.detach()
    }

    /**
     * The channel is created before forceForeground because the placeholder notification is posted
     * to it. The session is created before the lifecycle reaches CREATED. The player listener is
     * installed last, after the session it updates exists.
     */
    override fun onCreate() {
        // manager is assigned only here, before any notification work.
        manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                PLAYBACK_MUSIC_CHANNEL_ID,
                "musicchannel",
                NotificationManager.IMPORTANCE_LOW
            )
            // Public lock-screen visibility lets the playback notification show its controls on
            // the lock screen.
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            manager.createNotificationChannel(channel)

        }
        // Runs before super.onCreate and before initMediaSession. On O and later, the first
        // foreground notification is therefore the "Loading" placeholder with no session token
        // attached yet.
        forceForeground()
        super.onCreate()
        //创建MediaSessionCompat
        if (!::mediaSession.isInitialized) {
            initMediaSession()
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // The static instance is set only after the session exists, so callers that find it can
        // use mediaSession.
        instance = this
        // Choosing random mode (-1) rebuilds the shuffled order through initRandomIndex. Other
        // mode values leave randomIndex as it is.
        MusicPlayModeLiveData.get().observe(this) {
            if (it == -1) {
                initRandomIndex()
            }
        }
        // The value -1 is treated as losing audio focus, and it pauses playback if it is playing.
        audioFocusManager.setOnAudioFocusChangeListener {
            //失去音频焦点
            if (it == -1) {
                pause()
            }
        }
        // Focus is requested once when the service is created and given up in onDestroy.
        audioFocusManager.requestFocus()
        // Only Playing, Paused, EndReached and EncounteredError are handled; every other LibVLC
        // event is ignored.
        vlcPlayer.setEventListener {
            when (it.type) {
                // On Playing, finish is cleared, the position is saved (a position of 0 is
                // skipped), and the one-second progress ticker starts. The session state, metadata
                // and notification are then refreshed. With the count timer active, its remaining
                // time is recomputed from the tracks left.
                MediaPlayer.Event.Playing -> {
                    finish = false
                    savePlayingProgress(vlcPlayer.time)
                    MusicStatusLiveData.get().postValue(true)
                    startTimer()
                    currState = PlaybackStateCompat.STATE_PLAYING
                    updateMetadata()
                    publishState()
                    showNotification()
                    // The recount happens on every Playing event, so resuming after a pause
                    // restarts the countdown from a fresh estimate.
                    if (timerFileNum != 0) {
                        initTimerNumDuration(timerFileNumLeft)
                    }
                }
                // On Paused, the progress ticker stops and the session, metadata and notification
                // switch to paused. The position is saved. The count-timer countdown is halted and
                // shows 0, and the next Playing event starts it again. The time timer keeps
                // running.
                MediaPlayer.Event.Paused -> {
                    MusicStatusLiveData.get().postValue(false)
                    timerDisposable?.dispose()
                    currState = PlaybackStateCompat.STATE_PAUSED
                    updateMetadata()
                    publishState()
                    showNotification()
                    savePlayingProgress(vlcPlayer.time)//暂停保存
                    if (timerFileNum != 0) {
                        TimerDurationLiveData.get().value = 0L
                        timerDurationDisposable?.dispose()
                        timerDurationNumDisposable?.dispose()
                    }
                }
                // Count-timer example with 2 tracks. The first end drops the count to 1, advances
                // by mode and re-estimates. The second end drops it to 0, clears the timers and
                // stops playback without advancing. Without a count timer, the end simply
                // advances.
                MediaPlayer.Event.EndReached -> {
                    if (timerFileNum != 0) {
                        if (timerFileNumLeft != 0) {
                            timerFileNumLeft--
                            if (timerFileNumLeft != 0) {
                                dealPlayEnd()
                                initTimerNumDuration(timerFileNumLeft)
                            } else {
                                stopTimerDuration()
                                stopPlayMusic()
                            }
                        } else {
                            dealPlayEnd()
                        }
                    } else {
                        dealPlayEnd()
                    }
                }
                // Errors only show a toast with the event type and the current offline path and
                // file name. Playback does not advance to the next entry.
                MediaPlayer.Event.EncounteredError -> {
                    ToastUtils.showShort(
                        "${it.type}${CurrOfflineMusicLiveData.get().value?.localPath}${CurrOfflineMusicLiveData.get().value?.fileName}"
                    )
                }
                else -> Unit
            }
        }
    }

    /**
     * Saving the full length as the position makes the stored progress equal the duration, which
     * getPlayUrl treats as finished and restarts from 0. The session is deactivated before the
     * next entry is chosen by play mode. A mode value not listed here, such as 0 or null, leaves
     * playback stopped.
     */
    private fun dealPlayEnd() {
        savePlayingProgress(vlcPlayer.length)//看完保存
        currState = PlaybackStateCompat.STATE_NONE
        finish = true
        publishState()
        mediaSession.isActive = false
        when (MusicPlayModeLiveData.get().value) {
            3 -> {//列表循环
                next()
            }
            -1 -> {//随机播放
                playNextRandom()
            }
            1 -> {//单曲循环
                play(currIndex)
            }
            2 -> {//顺序播放
                // In sequential mode the last entry does not wrap. The media is released and
                // MusicFinishLiveData is signalled instead.
                if (currIndex == (if (localFile) offlineFiles else fileItems).size - 1) {
                    vlcPlayer.media?.release()
                    MusicFinishLiveData.get().value = true
                } else {
                    next()
                }
            }
        }
    }

    /**
     * progress is in milliseconds. A position of 0 is skipped unless ingoreZero is true, so a
     * track that has not started leaves the stored position alone. Local tracks are saved only on
     * the device, keyed by the current offline item. Remote tracks are saved on the device at once
     * and then posted to the server.
     */
    private fun savePlayingProgress(progress: Long, ingoreZero: Boolean = false) {
        if (progress == 0L && !ingoreZero) {
            return
        }
        // length is captured before the request is sent. The success callback stores it in
        // milliseconds, the same unit as progress.
        val length = vlcPlayer.length
        //保存进度
        if (localFile) {
            // GlobalScope is not tied to the service lifecycle, so this write is not cancelled
            // when the service is destroyed.
            GlobalScope.launch(Dispatchers.IO) {
                VideoProgressHelper.getInstance().saveMusicProgress(
                    CurrOfflineMusicLiveData.get().value,
                    progress,
                    vlcPlayer.length
                )
            }
        } else {
            val fid =
                CommonUtils.getRealFid(CurrMusicLiveData.get().value?.fid, CurrMusicLiveData.get().value?.fid_org)
            GlobalScope.launch(Dispatchers.IO) {
                VideoProgressHelper.getInstance().saveVideoProgress(
                    fid, progress, vlcPlayer.length
                )
            }

            // The server receives whole seconds: a length of 245900 ms sends runtime 245, and a
            // position of 125400 ms sends seconds 125. Blank share and sender ids are sent as
            // null. Errors are ignored, and on success the local record is written again.
            HttpRequest.post("user_video_progress_submit")
                .param("fid", fid)
                .param("runtime", vlcPlayer.length / 1000)
                .param("from_uid", if (fromUid.isNullOrBlank()) null else fromUid)
                .param("share_fid", if (shareFid.isNullOrBlank()) null else shareFid)
                .param("seconds", progress / 1000)
                .asRequest()
                .toMsg()
                .compose(RxUtils.rxSchedulerHelper())
                .subscribeTo(onError = {
                }) {
                    VideoProgressHelper.getInstance().saveVideoProgress(fid, progress, length)
                }
        }

    }

    /**
     * This property initializer runs during construction, before onCreate, so the
     * handleLifecycleEvent calls there find the registry set.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Builds the session state from currState, the player's position and rate. When playing it
     * adds pause and stop; when paused it adds play and stop; in any other state it adds only
     * play. Skip, seek, queue, shuffle and repeat actions are then added, and the session is
     * activated unless the state is STOPPED.
     */
    private fun publishState() {
        val stateBuilder: PlaybackStateCompat.Builder =
            PlaybackStateCompat.Builder()
        val playbackState = when (currState) {
            PlaybackStateCompat.STATE_PLAYING -> {
                PLAYBACK_BASE_ACTIONS or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                PLAYBACK_BASE_ACTIONS or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_STOP
            }
            else -> {
                PLAYBACK_BASE_ACTIONS or PlaybackStateCompat.ACTION_PLAY
            }
        }
        stateBuilder.setState(
            currState,
            vlcPlayer.time,
            vlcPlayer.rate
        )
        // The play-mode code goes straight into setRepeatMode, and -1 also sets shuffle to all.
        // Any nonzero mode enables next and previous wherever the index is. In mode 2 at the last
        // entry, next is still offered because 2 is not 0.
        val repeatMode = MusicPlayModeLiveData.get().value ?: 0
        var playbackActions = playbackState
        //循环模式（上一首，下一首设置）
        if (repeatMode != 0 || hasNext()) {
            playbackActions = playbackActions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        }
        // Previous is also offered whenever the current media is seekable, even at index 0 with
        // mode 0.
        if (repeatMode != 0 || hasPrevious() || vlcPlayer.isSeekable) {
            playbackActions = playbackActions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        }
        if (vlcPlayer.isSeekable) {
            playbackActions = playbackActions or PlaybackStateCompat.ACTION_FAST_FORWARD.or(
                PlaybackStateCompat.ACTION_REWIND
            ).or(
                PlaybackStateCompat.ACTION_SEEK_TO
            )
        }
        playbackActions = playbackActions or PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM
        // Shuffle is offered unless the remote list has exactly one entry; fileItems is checked
        // even in local mode.
        if (fileItems.size != 1) {
            playbackActions = playbackActions or PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE
        }
        playbackActions = playbackActions or PlaybackStateCompat.ACTION_SET_REPEAT_MODE
        stateBuilder.setActions(playbackActions)
        mediaSession.setRepeatMode(repeatMode)
        mediaSession.setShuffleMode(if (repeatMode == -1) PlaybackStateCompat.SHUFFLE_MODE_ALL else PlaybackStateCompat.SHUFFLE_MODE_NONE)
        // Only STOPPED deactivates the session here. NONE, set by dealPlayEnd, keeps it active
        // once published.
        val toActive = currState != PlaybackStateCompat.STATE_STOPPED
        mediaSession.setPlaybackState(stateBuilder.build())
        mediaSession.isActive = toActive
        mediaSession.setQueueTitle("Now Playing")
    }

    /**
     * Set by the Playing, Paused and end handling and read by publishState. It starts as NONE.
     */
    private var currState = PlaybackStateCompat.STATE_NONE
    /**
     * Compares the index with the last index of the active list. For an empty list the last index
     * is -1, so index 0 counts as having a next entry.
     */
    private fun hasNext(): Boolean {
        return if (localFile) {
            currIndex != offlineFiles.size - 1
        } else {
            currIndex != fileItems.size - 1
        }
    }

    /**
     * Only index 0 has no previous entry; the list size is not consulted.
     */
    private fun hasPrevious(): Boolean {
        return currIndex != 0
    }

    /**
     * Media-button broadcasts go to MediaButtonReceiver. MediaSessionCallback(this) receives the
     * resulting transport commands and calls back into this service.
     */
    private fun initMediaSession() {
        val mediaButtonIntent =
            Intent(Intent.ACTION_MEDIA_BUTTON)
        mediaButtonIntent.setClass(this, MediaButtonReceiver::class.java)
        // Request code 0 and flags 0 produce a plain broadcast PendingIntent for the media-button
        // Intent.
        val mbrIntent =
            PendingIntent.getBroadcast(
                this,
                0,
                mediaButtonIntent,
                0
            )
        val mbrName = ComponentName(this, MediaButtonReceiver::class.java)

        mediaSession = MediaSessionCompat(this, getString(R.string.app_name), mbrName, mbrIntent)
        mediaSession.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        ) //标志flag，标志当前的MediaSessionCompat 能够接收来自media buttons和transport controls的命令

        //    处理锁屏和通知面板的播放事件
        mediaSession.setCallback(MediaSessionCallback(this))
        // If activation throws a NullPointerException, the session is deactivated, reduced to
        // transport controls only, and activated again.
        try {
            mediaSession.isActive = true
        } catch (ignored: NullPointerException) {
            mediaSession.isActive = false
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            mediaSession.isActive = true
        }
        // Publishing the token lets MediaBrowser clients connect. The notification builders read
        // sessionToken and attach the session to MediaStyle only when it is non-null.
        sessionToken = mediaSession.sessionToken
    }

    //音频焦点管理

    private val audioFocusManager = AudioFocusManager(MyApplication.getContext())

    /**
     * currRandomIndex is the position within randomIndex, and randomIndex is a shuffled
     * permutation of the active list's indexes. The permutation is built lazily by playNextRandom
     * and initTimerNumDuration, and rebuilt when random mode is chosen.
     */
    private var currRandomIndex = 0
    private val randomIndex = arrayListOf<Int>()
    /**
     * Steps through the permutation and reshuffles when it is used up. With [2,0,1] and position
     * 2, a reshuffle occurs and position 0 of the new order plays. From a fresh state, position 0
     * is skipped because the first call moves to 1.
     */
    private fun playNextRandom() {
        savePlayingProgress(vlcPlayer.time)
        if (randomIndex.size == 0) {
            initRandomIndex()
        }
        if (currRandomIndex == randomIndex.size - 1) {
            initRandomIndex()
            currRandomIndex = 0
        } else {
            currRandomIndex++
        }
        // currIndex is set from the permutation, and play sets it again to the same value before
        // fetching the URL.
        currIndex = randomIndex[currRandomIndex]
        play(currIndex)
    }

    /**
     * Fills 0 to size minus 1 of the active list and shuffles. An empty list gives an empty
     * permutation, and a one-entry list always gives [0].
     */
    private fun initRandomIndex() {
        randomIndex.clear()
        if (localFile) {
            offlineFiles.forEachIndexed { index, _ ->
                randomIndex.add(index)
            }
        } else {
            fileItems.forEachIndexed { index, _ ->
                randomIndex.add(index)
            }
        }
        randomIndex.shuffle()
    }

    /**
     * After an end, play replays the current entry and getPlayUrl chooses the start position.
     * Otherwise the player is paused if playing and resumed if not.
     */
    fun switchPlay() {
        if (finish) {
            play(currIndex)
        } else {
            if (vlcPlayer.isPlaying) {
                vlcPlayer.pause()
            } else {
                vlcPlayer.play()
            }
        }
    }

    fun pause() {
        if (vlcPlayer.isPlaying) {
            vlcPlayer.pause()
        }
    }

    /**
     * The seek is applied only when the media is seekable. With the count timer active, the
     * recount runs one second later on the schedulers RxUtils sets, and reads vlcPlayer.time at
     * that moment.
     */
    fun seekPlay(pos: Long) {
        if (vlcPlayer.isSeekable) {
            vlcPlayer.time = pos
        }
        if (timerFileNum != 0) {
            Observable.timer(1, TimeUnit.SECONDS)
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(this))
                .subscribeTo {
                    initTimerNumDuration(timerFileNumLeft)
                }
        }
    }

    /**
     * Stops the progress ticker, detaches the player listener, gives up audio focus and releases
     * the session if one was created. The static instance is cleared only if it is still this
     * service. ON_DESTROY then cancels lifecycleScope work and bound Rx streams.
     */
    override fun onDestroy() {
        timerDisposable?.dispose()
        vlcPlayer.setEventListener(null)
        audioFocusManager.abandonFocus()
        if (::mediaSession.isInitialized) {
            mediaSession.release()
        }
        if (instance === this) {
            instance = null
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    /**
     * Holds the one-second progress ticker started by startTimer. It is disposed on pause, skip,
     * new media and destroy.
     */
    private var timerDisposable: Disposable? = null

    /**
     * These fields keep the request context from the latest Intent. Every onStartCommand
     * overwrites all of them, so an extra the Intent lacks becomes null, empty or false.
     */
    private var shareFid: String? = null
    private var fromUid: String? = null
    private var localPath: String? = ""
    private var currLocalFid: String? = ""
    private var listFid: String? = null
    private var audioList = false
    /**
     * forceForeground runs first so the foreground deadline is met even when no Intent arrives. A
     * null Intent returns START_STICKY without touching the current state.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        forceForeground()
        if (intent == null) return START_STICKY
        val filePreviewModel = intent.getParcelableExtra<FilePreviewModel>("data")
        shareFid = intent.getStringExtra("shareFid")
        fromUid = intent.getStringExtra("fromUid")
        localPath = intent.getStringExtra("localPath")
        currLocalFid = intent.getStringExtra("currLocalFid")
        listFid = intent.getStringExtra("list_fid")
        localFile = intent.getBooleanExtra("local", false)
        audioList = intent.getBooleanExtra("audioList", false)
        val currPos = intent.getIntExtra("currPos", 0)
        val startPlay = intent.getBooleanExtra("startPlay", true)
        // The three branches match the three start helpers: audio list, local files, or a single
        // remote file. Each path stores a "last_music_item" record on the IO dispatcher.
        if (audioList) {
            getAudioList(currPos, startPlay)
            // The saved record holds the whole audio list from AudioListLiveData and the requested
            // position.
            val item = MusicSaveItem(
                null, null, null, null, null, null, null, null, false, true,
                AudioListLiveData.get().value ?: arrayListOf(),
                currPos
            )
            lifecycleScope.launch(Dispatchers.IO) {
                SPStaticUtils.put("last_music_item", JSONObject.toJSONString(item))
            }
        } else {
            if (localFile) {
                getLocalFiles(startPlay)
                val item = MusicSaveItem(
                    null, null, null, null, localPath, currLocalFid, null, null, true, false, null, 0
                )
                lifecycleScope.launch(Dispatchers.IO) {
                    SPStaticUtils.put("last_music_item", JSONObject.toJSONString(item))
                }
            } else {
                // With no audioList flag, no local flag and no data, nothing is loaded, although
                // the request fields above have already been overwritten.
                if (filePreviewModel != null) {
                    getMusicList(filePreviewModel, shareFid, fromUid, startPlay)
                    val item =
                        MusicSaveItem(
                            filePreviewModel.fid, filePreviewModel.fid_org, shareFid, fromUid,
                            null, null, null, null, false, false, null, 0
                        )
                    lifecycleScope.launch(Dispatchers.IO) {
                        SPStaticUtils.put("last_music_item", JSONObject.toJSONString(item))
                    }
                }
            }
        }
        return START_STICKY
    }

    /**
     * AudioItem entries become MusicFile objects through a JSON round trip. Paging is turned off
     * because the list is fixed. fileItems is replaced whole.
     */
    private fun getAudioList(currPos: Int, startPlay: Boolean) {
        val value = AudioListLiveData.get().value
        Observable.just(value ?: arrayListOf())
            .map {
                JSONObject.parseArray(it.toJson(), MusicFile::class.java)
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo { list ->
                list.forEach {
                    it.download_url = ""
                }
                hasLast = false
                hasMore = false
                fileItems.clear()
                fileItems.addAll(list)
                // currPos is used directly as a list index, so it has to lie within the list
                // unless it is -1. -1 loads the list without fetching a URL. MusicStartLiveData is
                // set true in both cases.
                if (currPos != -1) {
                    currIndex = currPos
                    val file = list[currPos]
                    CurrMusicLiveData.get().value = file
                    getPlayUrl(
                        CommonUtils.getRealFid(file.fid, file.fid_org),
                        shareFid,
                        fromUid,
                        null,
                        file.id,
                        startPlay
                    )
                }
                MusicStartLiveData.get().value = true
            }
    }


    /**
     * Local lists are built on the IO dispatcher and swapped into offlineFiles on the main
     * dispatcher. Only offline files that match a DownloadFile by path and name are kept. If
     * currLocalFid matches none, the list is replaced but nothing plays. Any exception ends the
     * load silently and leaves the previous list.
     */
    private fun getLocalFiles(startPlay: Boolean) {
        localFile = true
        // A blank path scans every offline file whose name CommonUtils.isMusicFile accepts.
        // Otherwise only the files FileUtils lists in localPath are considered.
        if (localPath.isNullOrBlank()) {
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val musicFiles = OfflineFileHelper.getInstance().allOfflineFiles()
                        .filter { CommonUtils.isMusicFile(it.fileName) }
                    val downloadFiles = ArrayList<DownloadFile>()
                    musicFiles.forEach {
                        val downloadFile = DownloadFileHelper.getInstance().findDownloadByPath(it.path, it.fileName)
                        if (downloadFile != null) {
                            downloadFiles.add(downloadFile)
                        }
                    }
                    // The index is found before switching threads, so it refers to downloadFiles
                    // and stays valid for offlineFiles after addAll.
                    val index = downloadFiles.indexOfFirst { currLocalFid == it.fid }
                    withContext(Dispatchers.Main) {
                        offlineFiles.clear()
                        offlineFiles.addAll(downloadFiles)
                        if (index != -1) {
                            currIndex = index
                            CurrOfflineMusicLiveData.get().value = downloadFiles[index]
                            getPlayUrl(downloadFile = downloadFiles[index], startPlay = startPlay)
                        }
                        MusicStartLiveData.get().value = true
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val files = ArrayList<OfflineFile>()
                    FileUtils.listFilesInDir(localPath).forEach { file ->
                        val offlineFile = OfflineFile()
                        offlineFile.fileName = file.name
                        offlineFile.path = file.parentFile?.path
                        offlineFile.setDownloading(
                            DownloadFileHelper.getInstance()
                                .findDownloadingByPath(file.parentFile?.path ?: "", file.name) != null
                        )
                        files.add(offlineFile)
                    }
                    val downloadFiles = ArrayList<DownloadFile>()
                    files.forEach {
                        val downloadFile = DownloadFileHelper.getInstance().findDownloadByPath(it.path, it.fileName)
                        if (downloadFile != null) {
                            // In folder mode a separator is appended to each matched localPath.
                            // getPlayUrl and the duration estimates later join it with fileName
                            // through File.
                            downloadFile.localPath = downloadFile.localPath + File.separator
                            downloadFiles.add(downloadFile)
                        }
                    }
                    val index = downloadFiles.indexOfFirst { currLocalFid == it.fid }
                    withContext(Dispatchers.Main) {
                        offlineFiles.clear()
                        offlineFiles.addAll(downloadFiles)
                        if (index != -1) {
                            currIndex = index
                            CurrOfflineMusicLiveData.get().value = downloadFiles[index]
                            getPlayUrl(downloadFile = downloadFiles[index], startPlay = startPlay)
                        }
                        MusicStartLiveData.get().value = true
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Posts the pair (position, length) in milliseconds every second. The disposable is stored so
     * pause, skip, new media and destroy can stop it.
     */
    private fun startTimer() {
        Observable.interval(1, TimeUnit.SECONDS)
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo(onSubscribe = {
                timerDisposable = it
            }) {
                MusicProgressLiveData.get().value =
                    Pair(vlcPlayer.time, vlcPlayer.length)
            }
    }


    /**
     * Stops the progress ticker, swaps in the new media and starts playing. The queue is then
     * rebuilt because the list may have changed since the last track.
     */
    private fun startPlay(downloadUrl: DownloadUrl) {
        timerDisposable?.dispose()
        val url = downloadUrl.download_url
        val uri = Uri.parse(url)
        // Addresses starting with "http" are parsed as a Uri; anything else is passed to LibVLC as
        // a file path.
        val media = if (url.startsWith("http")) {
            Media(vlcPlayer.libVLC, uri)
        } else {
            Media(vlcPlayer.libVLC, url)
        }
        // The previous media is released before the new one is assigned to the player.
        vlcPlayer.media?.release()
        // DownloadUrl.progress is in seconds, the unit LibVLC's start-time option takes. no-video
        // keeps LibVLC from decoding video tracks.
        media.addOption(":start-time=" + downloadUrl.progress)
        media.addOption(":no-video")
        vlcPlayer.media = media
        vlcPlayer.play()
        updateMediaQueue()
    }

    /**
     * Reads the current entry from the LiveData of the active mode and skips everything when it is
     * null. The cover bitmap is loaded first and becomes both album art and display icon. The
     * duration comes from the current media, or 0 when there is none.
     */
    private fun updateMetadata() {
        if (localFile) {
            val currMusic = CurrOfflineMusicLiveData.get().value
            if (currMusic != null) {
                if (!::mediaSession.isInitialized) {
                    initMediaSession()
                }
                // Glide's submit().get() blocks until the bitmap loads and may not be called on
                // the main thread, so this map step has to be scheduled off it. An empty thumb or
                // a failed load falls back to the app logo.
                Observable.just("")
                    .map {
                        if (currMusic.thumb.isNullOrBlank()) {
                            Glide.with(this@MusicPlayService).asBitmap().load(R.mipmap.ic_logo_normal).submit().get()
                        } else {
                            Glide.with(this@MusicPlayService).asBitmap().load(currMusic.thumb).submit().get()
                        }
                    }
                    .onErrorResumeNext(Function<Throwable, ObservableSource<Bitmap>> {
                        Observable.just(
                            Glide.with(this@MusicPlayService).asBitmap().load(R.mipmap.ic_logo_normal).submit().get()
                        )
                    })
                    .compose(RxUtils.rxSchedulerHelper())
                    .`as`(RxUtils.bindLifecycleOwner(this))
                    .subscribeTo {
                        mediaSession.setMetadata(
                            MediaMetadataCompat.Builder()
                                .putLong(
                                    MediaMetadataCompat.METADATA_KEY_DURATION, vlcPlayer.media?.duration
                                        ?: 0L
                                )
                                .putString(
                                    MediaMetadataCompat.METADATA_KEY_TITLE,
                                    currMusic.fileName
                                )
                                .putString(
                                    MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                                    currMusic.fileName
                                )
                                .putBitmap(
                                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART, it
                                )
                                .putBitmap(
                                    MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, it
                                )
                                .build()
                        )
                    }
            }
        } else {
            val currMusic = CurrMusicLiveData.get().value
            if (currMusic != null) {
                if (!::mediaSession.isInitialized) {
                    initMediaSession()
                }
                Observable.just("")
                    .map {
                        if (currMusic.thumb.isNullOrBlank()) {
                            Glide.with(this@MusicPlayService).asBitmap().load(R.mipmap.ic_logo_normal).submit().get()
                        } else {
                            Glide.with(this@MusicPlayService).asBitmap().load(currMusic.thumb).submit().get()
                        }
                    }
                    .onErrorResumeNext(Function<Throwable, ObservableSource<Bitmap>> {
                        Observable.just(
                            Glide.with(this@MusicPlayService).asBitmap().load(R.mipmap.ic_logo_normal).submit().get()
                        )
                    })
                    .compose(RxUtils.rxSchedulerHelper())
                    .`as`(RxUtils.bindLifecycleOwner(this))
                    .subscribeTo {
                        // Remote entries also get a subtitle built by getMediaDescription from the
                        // artist and album tags. Local entries carry only the file name.
                        mediaSession.setMetadata(
                            MediaMetadataCompat.Builder()
                                .putLong(
                                    MediaMetadataCompat.METADATA_KEY_DURATION, vlcPlayer.media?.duration
                                        ?: 0L
                                )
                                .putString(
                                    MediaMetadataCompat.METADATA_KEY_TITLE,
                                    currMusic.file_name
                                )
                                .putString(
                                    MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                                    currMusic.file_name
                                )
                                .putString(
                                    MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                                    getMediaDescription(
                                        currMusic.tags?.artist,
                                        currMusic.tags?.album
                                    )
                                )
                                .putBitmap(
                                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART, it
                                )
                                .putBitmap(
                                    MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, it
                                )
                                .build()
                        )
                    }
            }
        }
    }

    /**
     * Assigned once in onCreate.
     */
    private lateinit var manager: NotificationManager
    /**
     * Builds the playback notification after the cover loads. Local entries use the file name as
     * title. Remote entries use the title tag and fall back to file_name when it is blank, and the
     * ticker appends " - artist" when an artist tag exists. The notification id 3 is shared with
     * forceForeground and stopPlayMusic, so each post replaces the previous one.
     */
    private fun showNotification() {
        val desc = StringBuilder()
        var title: String? = ""
        if (localFile) {
            val currMusic = CurrOfflineMusicLiveData.get().value
            if (currMusic != null) {
                title = currMusic.fileName
                desc.append(title)
                Observable.just("")
                    .map {
                        if (currMusic.thumb.isNullOrBlank()) {
                            Glide.with(this@MusicPlayService).asBitmap().load(R.mipmap.ic_logo_normal).submit().get()
                        } else {
                            Glide.with(this@MusicPlayService).asBitmap().load(currMusic.thumb).submit().get()
                        }
                    }
                    .onErrorResumeNext(Function<Throwable, ObservableSource<Bitmap>> {
                        Observable.just(
                            Glide.with(this@MusicPlayService).asBitmap().load(R.mipmap.ic_logo_normal).submit().get()
                        )
                    })
                    .compose(RxUtils.rxSchedulerHelper())
                    .`as`(RxUtils.bindLifecycleOwner(this))
                    .subscribeTo { bitmap ->
                        val dismissIntent =
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                this@MusicPlayService,
                                PlaybackStateCompat.ACTION_STOP
                            )
                        // The action order matters: previous, play or pause, next, stop.
                        // MediaStyle's compact view shows indexes 0, 1 and 2, which are previous,
                        // play or pause, and next.
                        val notificationBuilder =
                            NotificationCompat.Builder(this@MusicPlayService, PLAYBACK_MUSIC_CHANNEL_ID)
                        notificationBuilder.setSmallIcon(R.mipmap.ic_notice_logo)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setContentTitle(title)
                            .setContentText("")
                            .setLargeIcon(bitmap)//封面图片
                            .setTicker(desc.toString())
                            .setAutoCancel(!vlcPlayer.isPlaying)
                            .setOngoing(
                                vlcPlayer.isPlaying
                            ).setCategory(Notification.CATEGORY_TRANSPORT)
                            .setDeleteIntent(dismissIntent)
                            .addAction(
                                NotificationCompat.Action(
                                    R.mipmap.ic_widget_previous_normal_w,
                                    "previous",
                                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                                        this@MusicPlayService,
                                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                    )
                                )
                            )
                        val intent = Intent(this@MusicPlayService, MainActivity::class.java)
                        notificationBuilder.setContentIntent(
                            PendingIntent.getActivity(
                                this@MusicPlayService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        )
                        if (vlcPlayer.isPlaying) {
                            notificationBuilder.addAction(
                                NotificationCompat.Action(
                                    R.mipmap.ic_widget_pause_normal_w,
                                    "Pause",
                                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                                        this@MusicPlayService,
                                        PlaybackStateCompat.ACTION_PLAY_PAUSE
                                    )
                                )
                            )
                        } else {
                            notificationBuilder.addAction(
                                NotificationCompat.Action(
                                    R.mipmap.ic_widget_play_normal_w,
                                    "Play",
                                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                                        this@MusicPlayService,
                                        PlaybackStateCompat.ACTION_PLAY_PAUSE
                                    )
                                )
                            )
                        }
                        notificationBuilder.addAction(
                            NotificationCompat.Action(
                                R.mipmap.ic_widget_next_normal_w,
                                "Next",
                                MediaButtonReceiver.buildMediaButtonPendingIntent(
                                    this@MusicPlayService,
                                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                )
                            )
                        )
                        notificationBuilder.addAction(
                            NotificationCompat.Action(
                                R.mipmap.ic_widget_close_normal_w,
                                "Stop",
                                dismissIntent
                            )
                        )
                        // The cancel button and the delete intent both send ACTION_STOP through
                        // MediaButtonReceiver.
                        val mediaStyle = MediaStyle()
                            .setShowActionsInCompactView(0, 1, 2)
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(dismissIntent)
                        sessionToken?.let {
                            mediaStyle.setMediaSession(it)
                        }
                        notificationBuilder.setStyle(mediaStyle)
                        val notification = notificationBuilder.build()
                        // On Lollipop and later, a paused player leaves the foreground with
                        // DETACH, which keeps the notification shown but lets it be dismissed, and
                        // the notification is then re-posted. A playing player is promoted with
                        // startForeground once and updated through notify afterwards.
                        if (AndroidUtil.isLolliPopOrLater && !vlcPlayer.isPlaying) {
                            if (isForeground) {
                                ServiceCompat.stopForeground(this@MusicPlayService, ServiceCompat.STOP_FOREGROUND_DETACH)
                                isForeground = false
                            }
                            NotificationManagerCompat.from(this@MusicPlayService).notify(3, notification)
                        } else if (!isForeground) {
                            startForeground(3, notification)
                            isForeground = true
                        } else {
                            NotificationManagerCompat.from(this@MusicPlayService).notify(3, notification)
                        }
                    }

            }
        } else {
            val currMusic = CurrMusicLiveData.get().value
            if (currMusic != null) {
                // A blank or missing title tag falls back to file_name.
                if (currMusic.tags?.title.isNullOrBlank()) {
                    title = currMusic.file_name
                } else {
                    title = currMusic.tags?.title ?: ""
                }
                desc.append(title)
                // The artist is appended to the ticker only when it is non-blank, giving for
                // example "Song - Artist".
                val fileName = currMusic.tags?.artist
                if (!fileName.isNullOrBlank()) {
                    desc.append(" - " + currMusic.tags?.artist)
                }
                Observable.just("")
                    .map {
                        if (currMusic.thumb.isNullOrBlank()) {
                            Glide.with(this@MusicPlayService).asBitmap().load(R.mipmap.ic_logo_normal).submit().get()
                        } else {
                            Glide.with(this@MusicPlayService).asBitmap().load(currMusic.thumb).submit().get()
                        }
                    }
                    .onErrorResumeNext(Function<Throwable, ObservableSource<Bitmap>> {
                        Observable.just(
                            Glide.with(this@MusicPlayService).asBitmap().load(R.mipmap.ic_logo_normal).submit().get()
                        )
                    })
                    .compose(RxUtils.rxSchedulerHelper())
                    .`as`(RxUtils.bindLifecycleOwner(this))
                    .subscribeTo { bitmap ->
                        val dismissIntent =
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                this@MusicPlayService,
                                PlaybackStateCompat.ACTION_STOP
                            )
                        val notificationBuilder =
                            NotificationCompat.Builder(this@MusicPlayService, PLAYBACK_MUSIC_CHANNEL_ID)
                        // The content text holds artist and album from getMediaDescription. Null
                        // tags are turned into empty strings first, and the function treats those
                        // like null.
                        notificationBuilder.setSmallIcon(R.mipmap.ic_notice_logo)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setContentTitle(title)
                            .setContentText(
                                getMediaDescription(
                                    currMusic.tags?.artist ?: "",
                                    currMusic.tags?.album ?: ""
                                )
                            )
                            .setLargeIcon(bitmap)//封面图片
                            .setTicker(desc.toString())
                            .setAutoCancel(!vlcPlayer.isPlaying)
                            .setOngoing(
                                vlcPlayer.isPlaying
                            ).setCategory(Notification.CATEGORY_TRANSPORT)
                            .setDeleteIntent(dismissIntent)
                            .addAction(
                                NotificationCompat.Action(
                                    R.mipmap.ic_widget_previous_normal_w,
                                    "previous",
                                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                                        this@MusicPlayService,
                                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                    )
                                )
                            )
                        val intent = Intent(this@MusicPlayService, MainActivity::class.java)
                        notificationBuilder.setContentIntent(
                            PendingIntent.getActivity(
                                this@MusicPlayService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        )
                        if (vlcPlayer.isPlaying) {
                            notificationBuilder.addAction(
                                NotificationCompat.Action(
                                    R.mipmap.ic_widget_pause_normal_w,
                                    "Pause",
                                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                                        this@MusicPlayService,
                                        PlaybackStateCompat.ACTION_PLAY_PAUSE
                                    )
                                )
                            )
                        } else {
                            notificationBuilder.addAction(
                                NotificationCompat.Action(
                                    R.mipmap.ic_widget_play_normal_w,
                                    "Play",
                                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                                        this@MusicPlayService,
                                        PlaybackStateCompat.ACTION_PLAY_PAUSE
                                    )
                                )
                            )
                        }
                        notificationBuilder.addAction(
                            NotificationCompat.Action(
                                R.mipmap.ic_widget_next_normal_w,
                                "Next",
                                MediaButtonReceiver.buildMediaButtonPendingIntent(
                                    this@MusicPlayService,
                                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                )
                            )
                        )
                        notificationBuilder.addAction(
                            NotificationCompat.Action(
                                R.mipmap.ic_widget_close_normal_w,
                                "Stop",
                                dismissIntent
                            )
                        )
                        val mediaStyle = MediaStyle()
                            .setShowActionsInCompactView(0, 1, 2)
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(dismissIntent)
                        sessionToken?.let {
                            mediaStyle.setMediaSession(it)
                        }
                        notificationBuilder.setStyle(mediaStyle)
                        val notification = notificationBuilder.build()
                        // Same foreground rules as the local branch: when not playing, leave the
                        // foreground detached and re-post; when playing, start the foreground
                        // once, then notify.
                        if (AndroidUtil.isLolliPopOrLater && !vlcPlayer.isPlaying) {
                            if (isForeground) {
                                ServiceCompat.stopForeground(this@MusicPlayService, ServiceCompat.STOP_FOREGROUND_DETACH)
                                isForeground = false
                            }
                            NotificationManagerCompat.from(this@MusicPlayService).notify(3, notification)
                        } else if (!isForeground) {
                            startForeground(3, notification)
                            isForeground = true
                        } else {
                            NotificationManagerCompat.from(this@MusicPlayService).notify(3, notification)
                        }
                    }

            }


        }


    }

    /**
     * Joins the non-empty parts with " - ". ("A", "B") gives "A - B", ("A", null) gives "A", ("",
     * "B") gives "B", and two empty or null values give "".
     */
    fun getMediaDescription(
        artist: String?,
        album: String?
    ): String {
        val hasArtist = artist != null && artist.length != 0
        val hasAlbum = album != null && album.length != 0
        if (!hasAlbum && !hasArtist) return ""
        val desc = StringBuilder(if (hasArtist) artist!! else "")
        if (hasArtist && hasAlbum) desc.append(" - ")
        if (hasAlbum) desc.append(album)
        return desc.toString()
    }


    /**
     * index must lie within the active list, because it is used directly. Setting currIndex first
     * runs the setter's flag and paging work. The current entry is then published and its URL
     * resolved, with startPlay defaulting to true.
     */
    fun play(index: Int) {
        currIndex = index
        if (localFile) {
            CurrOfflineMusicLiveData.get().value = offlineFiles[index]
            getPlayUrl(null, null, null, offlineFiles[index])
        } else {
            CurrMusicLiveData.get().value = fileItems[index]
            getPlayUrl(
                CommonUtils.getRealFid(fileItems[index].fid, fileItems[index].fid_org),
                shareFid,
                fromUid,
                id = fileItems[index].id
            )
        }

    }

    fun isLocalFile(): Boolean {
        return localFile
    }

    /**
     * Loads the remote list around the given file and replaces fileItems whole. If the file is not
     * in the result, the list is still replaced but nothing plays and MusicStartLiveData is not
     * set. A failure shows the message as a toast.
     */
    fun getMusicList(
        filePreviewModel: FilePreviewModel,
        shareFid: String?,
        fromUid: String?,
        startPlay: Boolean
    ) {
        localFile = false
        val fid = CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org)
        lifecycleScope.requestApiList(MusicFile::class.java) {
            loadAPI {
                Api.getAudioList(
                    fid,
                    shareFid,
                    fromUid
                )
            }
            onSuccess { list ->
                list.forEach {
                    it.download_url = ""
                }
                // The requested file at the start of the result means there is nothing earlier,
                // and at the end nothing later. For the result [a, b, c], requesting b leaves both
                // true, and requesting a sets hasLast false.
                hasLast = fid != list.firstOrNull()?.fid
                hasMore = fid != list.lastOrNull()?.fid
                fileItems.clear()
                fileItems.addAll(list)
                // The comparison uses the derived fid against each entry's fid.
                val index = list.indexOfFirst { fid == it.fid }
                if (index != -1) {
                    currIndex = index
                    CurrMusicLiveData.get().value = list[index]
                    MusicStartLiveData.get().value = true
                    getPlayUrl(
                        CommonUtils.getRealFid(list[index].fid, list[index].fid_org),
                        shareFid,
                        fromUid,
                        id = list[index].id,
                        startPlay = startPlay
                    )
                }
            }
            onFailure { msg ->
                ToastUtils.showShort(msg)
            }
        }
    }

    /**
     * Saves the position, stops the ticker and the player, and releases the media before moving
     * on. The last entry wraps to index 0, whatever the play mode.
     */
    fun next() {
        savePlayingProgress(vlcPlayer.time)
        timerDisposable?.dispose()
        vlcPlayer.stop()
        vlcPlayer.media?.release()
        // On an empty list the index moves from 0 to 1, and the range check below then skips
        // playback.
        if (currIndex == (if (localFile) offlineFiles else fileItems).size - 1) {
            currIndex = 0
        } else {
            currIndex = currIndex + 1
        }
        if (localFile) {
            if (currIndex in 0 until offlineFiles.size) {
                CurrOfflineMusicLiveData.get().value =
                    offlineFiles[currIndex]
                getPlayUrl(null, null, null, offlineFiles[currIndex])
            }
        } else {
            if (currIndex in 0 until fileItems.size) {
                CurrMusicLiveData.get().value =
                    fileItems[currIndex]
                getPlayUrl(
                    CommonUtils.getRealFid(fileItems[currIndex].fid, fileItems[currIndex].fid_org),
                    shareFid,
                    fromUid,
                    id = fileItems[currIndex].id
                )
            }
        }

    }

    /**
     * Same teardown as next. At index 0 the index stays 0, so the first entry is replayed instead
     * of wrapping.
     */
    fun pre() {
        savePlayingProgress(vlcPlayer.time)
        timerDisposable?.dispose()
        vlcPlayer.stop()
        vlcPlayer.media?.release()
        if (currIndex != 0) {
            currIndex = currIndex - 1
        }
        if (localFile) {
            if (currIndex in 0 until offlineFiles.size) {
                CurrOfflineMusicLiveData.get().value =
                    offlineFiles[currIndex]
                getPlayUrl(
                    null,
                    null,
                    null,
                    offlineFiles[currIndex]
                )
            }
        } else {
            if (currIndex in 0 until fileItems.size) {
                CurrMusicLiveData.get().value =
                    fileItems[currIndex]
                getPlayUrl(
                    CommonUtils.getRealFid(fileItems[currIndex].fid, fileItems[currIndex].fid_org),
                    shareFid,
                    fromUid,
                    id = fileItems[currIndex].id
                )
            }

        }
    }

    /**
     * Holds the pending URL resolution of the local and remote branches. Each getPlayUrl disposes
     * it first, so a slower earlier answer cannot start playing over a newer choice.
     */
    private var urlDisposable: Disposable? = null
    /**
     * Has three paths. A downloadFile resolves to a local path with locally stored progress.
     * Otherwise, outside audio-list mode, the URL comes from fileDownloadUrl with server and local
     * progress merged. In audio-list mode it comes from getAudioUrl. With startPlay false, the
     * address is resolved but not played.
     */
    private fun getPlayUrl(
        fid: String? = null,
        shareFid: String? = null,
        fromUid: String? = null,
        downloadFile: DownloadFile? = null,
        id: String? = null,
        startPlay: Boolean = true
    ) {
        urlDisposable?.dispose()
        if (downloadFile != null) {
            Observable.just(downloadFile)
                .map {
                    // Local progress is keyed by the download's fid, and a null fid looks up an
                    // empty key.
                    val progress = VideoProgressHelper.getInstance().get(downloadFile.fid ?: "")
                    val url = DownloadUrl()
                    url.download_url = File(it.localPath, it.fileName).path
                    if (progress != null) {
                        // Progress and duration are stored in milliseconds; the start position is
                        // in seconds. A duration of 240000 gives 240, below 300, so play starts at
                        // 0. A duration of 600000 with progress 125000 starts at 125. Progress
                        // equal to duration also starts at 0.
                        url.progress = if (progress.duration / 1000 < 300L || progress.duration == progress.progress) 0L else progress.progress / 1000
                    }
                    // Inside the map this write runs on whatever thread the map runs on, without
                    // its own coroutine.
                    SPStaticUtils.put(
                        "last_music_item",
                        JSONObject.toJSONString(
                            MusicSaveItem(
                                null, null, null, null, localPath, it.fid, null, null, true, false, null, 0
                            )
                        )
                    )
                    url
                }
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(this))
                .subscribeTo(onError = {
                }, onSubscribe = {
                    urlDisposable = it
                }) {
                    if (startPlay) {
                        this@MusicPlayService.startPlay(it)
                    }
                }
        } else {
            if (!audioList) {
                val musicSaveItem = MusicSaveItem(
                    CurrMusicLiveData.get().value?.fid,
                    CurrMusicLiveData.get().value?.fid_org,
                    shareFid,
                    fromUid,
                    null, null, null, null, false, false, null, 0
                )
                lifecycleScope.launch(Dispatchers.IO) {
                    SPStaticUtils.put("last_music_item", JSONObject.toJSONString(musicSaveItem))
                }
                // Gets the URL list for the fid and then sets each entry's start position from the
                // progress query. Every URL gets the same value, and only the first URL is played.
                Api.fileDownloadUrl(arrayListOf(fid ?: ""), "", shareFid, fromUid)
                    .request()
                    .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
                    .flatMap { list ->
                        val serverProgress = HttpRequest.post("user_video_progress_query")
                            .param("fid", fid)
                            .asRequest()
                            .compose(RxUtils.rxTranslate2Bean(VideoServerProgress::class.java))
                            .map {
                                // Whichever record is newer by lastTime wins. If the local one is
                                // newer, a known server runtime below 300 or a finished local
                                // record starts at 0, otherwise local milliseconds become seconds.
                                // If the server is as new or newer, an over value of 1 or seconds
                                // equal to runtime starts at 0, otherwise the server seconds are
                                // used.
                                val progress = VideoProgressHelper.getInstance().get(fid)
                                if (progress != null) {
                                    if (progress.lastTime > it.lastTime) {
                                        list.forEach { url ->
                                            if (it.runtime != 0L && it.runtime < 300L) {
                                                url.progress = 0L
                                            } else if (progress.duration == progress.progress) {
                                                url.progress = 0L
                                            } else {
                                                url.progress = progress.progress / 1000
                                            }
                                        }
                                    } else {
                                        list.forEach { url ->
                                            if (it.over == 1) {
                                                url.progress = 0L
                                            } else if (it.runtime == it.seconds) {
                                                url.progress = 0L
                                            } else {
                                                url.progress = it.seconds
                                            }
                                        }
                                    }
                                } else {
                                    // With no local record, the server seconds are used unless
                                    // they equal the runtime.
                                    list.forEach { url ->
                                        if (it.runtime == it.seconds) {
                                            url.progress = 0L
                                        } else {
                                            url.progress = it.seconds
                                        }
                                    }
                                }
                                list
                            }
                            .onErrorReturn {
                                // If the progress query fails, the local record is used when one
                                // exists. Without one, the URLs keep whatever progress they
                                // arrived with.
                                val progress = VideoProgressHelper.getInstance().get(fid)
                                if (progress != null) {
                                    list.forEach { url ->
                                        if (progress.duration == progress.progress) {
                                            url.progress = 0L
                                        } else {
                                            url.progress = progress.progress / 1000
                                        }
                                    }
                                }
                                list
                            }
                        //服务器进度失败时使用本地进度
                        val localProgress = Observable.create<ArrayList<DownloadUrl>> { emitter ->
                            val progress = VideoProgressHelper.getInstance().get(fid)
                            // With a local record this emits the adjusted list; without one it
                            // completes empty.
                            if (progress != null) {
                                list.forEach { url ->
                                    if (progress.duration == progress.progress) {
                                        url.progress = 0L
                                    } else {
                                        url.progress = progress.progress / 1000
                                    }
                                }
                                emitter.onNext(list)
                            } else {
                                emitter.onComplete()
                            }
                        }
                        // concat subscribes to localProgress only after serverProgress completes.
                        // Because the query map and onErrorReturn each emit the list, firstElement
                        // normally takes the server result and the local stream is not reached.
                        Observable.concat(serverProgress, localProgress)
                            .firstElement()
                            .toObservable()
                    }
                    .compose(RxUtils.rxSchedulerHelper())
                    .`as`(RxUtils.bindLifecycleOwner(this))
                    .subscribeTo(onError = {
                    }, onSubscribe = {
                        urlDisposable = it
                    }) {
                        // Only the first resolved URL is played.
                        if (startPlay) {
                            this@MusicPlayService.startPlay(it.first())
                        }
                    }
            } else {
                // In audio-list mode the saved record holds the whole list and the current index.
                // The URL is requested by listFid and the entry id, with the uid from
                // CommonUtils.getRealUid. Errors are ignored, and no progress is applied on this
                // path.
                val musicSaveItem = MusicSaveItem(
                    null, null, null, null, null, null,
                    listFid,
                    fromUid,
                    false,
                    true,
                    AudioListLiveData.get().value ?: arrayListOf(),
                    currIndex
                )
                lifecycleScope.launch(Dispatchers.IO) {
                    SPStaticUtils.put("last_music_item", JSONObject.toJSONString(musicSaveItem))
                }
                Api.getAudioUrl(listFid, id, CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), fromUid))
                    .request()
                    .compose(RxUtils.rxTranslate2Bean(DownloadUrl::class.java))
                    .transform(this)
                    .subscribeTo(onError = {
                    }) {
                        if (startPlay) {
                            this@MusicPlayService.startPlay(it)
                        }
                    }
            }

        }

    }

    private lateinit var notification: Notification
    /**
     * Takes effect only on O and later when the service is not already foreground. It promotes the
     * service with notification id 3. If nothing is playing, it then asks to cancel id 3 in a
     * coroutine on lifecycleScope.
     */
    private fun forceForeground() {
        if (AndroidUtil.isOOrLater && !isForeground) {
            applicationContext
            val stopped = !vlcPlayer.isPlaying
            // Uses the stored notification only when it has been set and the player is playing;
            // otherwise getNotification builds the placeholder.
            val notification = if (::notification.isInitialized && !stopped) this.notification else getNotification()
            startForeground(3, notification)
            isForeground = true
            if (stopped) {
                lifecycleScope.launch {
                    NotificationManagerCompat.from(this@MusicPlayService).cancel(3)
                }
            }
        }
    }

    /**
     * Tracks whether startForeground was called without a later stopForeground. forceForeground,
     * showNotification and stopPlayMusic read and update it.
     */
    @Volatile
    private var isForeground = false

    /**
     * UNDISPATCHED runs the copying step synchronously on the caller's thread, before the first
     * suspension.
     */
    private fun updateMediaQueue(): Job = lifecycleScope.launch(start = CoroutineStart.UNDISPATCHED) {
        if (!::mediaSession.isInitialized) {
            initMediaSession()
        }
        // The lists are copied here, on the main thread, where their answers refill them.
        val offlineFiles = ArrayList(offlineFiles)
        val fileItems = ArrayList(fileItems)
        // Queue item ids equal positions in the active list, the same numbering as currIndex.
        // Media ids are the local fid or the derived remote fid.
        val queue = withContext(Dispatchers.Default) {
            LinkedList<MediaSessionCompat.QueueItem>().apply {
                if (localFile) {
                    offlineFiles.forEachIndexed { position, file ->
                        add(
                            MediaSessionCompat.QueueItem(
                                MediaDescriptionCompat.Builder()
                                    .setMediaId(file.fid)
                                    .setTitle(file.fileName)
                                    .build(), position.toLong()
                            )
                        )
                    }
                } else {
                    fileItems.forEachIndexed { position, file ->
                        add(
                            MediaSessionCompat.QueueItem(
                                MediaDescriptionCompat.Builder()
                                    .setMediaId(CommonUtils.getRealFid(file.fid, file.fid_org))
                                    .setTitle(file.file_name)
                                    .build(), position.toLong()
                            )
                        )
                    }
                }
            }
        }
        // The queue is applied only while the lifecycle is still at least CREATED.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            mediaSession.setQueue(queue)
        }
    }

    /**
     * Only audio-list mode accepts a replacement list. The current entry is found again by oss_fid
     * after the swap, and the old index is kept if it is gone. The entry at currIndex is read
     * before the swap, so the old list must not be empty at that point.
     */
    fun setNewAudioList(list: ArrayList<AudioItem>) {
        if (audioList) {
            Observable.just(list)
                .map {
                    JSONObject.parseArray(it.toJson(), MusicFile::class.java)
                }
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(this))
                .subscribeTo { newList ->
                    val ossFid = fileItems[currIndex].oss_fid
                    // As with other fetched lists, the addresses are blanked.
                    newList.forEach {
                        it.download_url = ""
                    }
                    fileItems.clear()
                    fileItems.addAll(newList)
                    val index = fileItems.indexOfFirst { it.oss_fid == ossFid }
                    if (index != -1) {
                        currIndex = index
                    }
                }
        }
    }

    /**
     * Builds the "Loading" placeholder used by forceForeground, with the same four actions and
     * compact layout as showNotification but no cover or track text. The MediaStyle is linked to
     * the session only once sessionToken is set.
     */
    private fun getNotification(): Notification {
        val dismissIntent =
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                this,
                PlaybackStateCompat.ACTION_STOP
            )
        val notificationBuilder =
            NotificationCompat.Builder(this, PLAYBACK_MUSIC_CHANNEL_ID)
        // Auto-cancel and ongoing follow the player state, so a placeholder built while paused can
        // be dismissed.
        notificationBuilder.setSmallIcon(R.mipmap.ic_notice_logo).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentTitle("Loading")
            .setContentText("")
            .setAutoCancel(!vlcPlayer.isPlaying)
            .setOngoing(
                vlcPlayer.isPlaying
            ).setCategory(Notification.CATEGORY_TRANSPORT)
            .setDeleteIntent(dismissIntent)
            .addAction(
                NotificationCompat.Action(
                    R.mipmap.ic_widget_previous_normal_w,
                    "previous",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        this,
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    )
                )
            )
        val intent = Intent(this, MainActivity::class.java)
        val intentNotifi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        notificationBuilder.setContentIntent(intentNotifi)
        notificationBuilder.let {
            if (vlcPlayer.isPlaying) {
                it.addAction(
                    NotificationCompat.Action(
                        R.mipmap.ic_widget_pause_normal_w,
                        "Pause",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                            this,
                            PlaybackStateCompat.ACTION_PLAY_PAUSE
                        )
                    )
                )
            } else {
                it.addAction(
                    NotificationCompat.Action(
                        R.mipmap.ic_widget_play_normal_w,
                        "Play",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                            this,
                            PlaybackStateCompat.ACTION_PLAY_PAUSE
                        )
                    )
                )
            }
        }

        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.mipmap.ic_widget_next_normal_w,
                "Next",
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    this,
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                )
            )
        )
        notificationBuilder.addAction(
            NotificationCompat.Action(
                R.mipmap.ic_widget_close_normal_w,
                "Stop",
                dismissIntent
            )
        )
        val mediaStyle = MediaStyle()
            .setShowActionsInCompactView(0, 1, 2)
            .setShowCancelButton(true)
            .setCancelButtonIntent(dismissIntent)
        sessionToken?.let {
            mediaStyle.setMediaSession(it)
        }
        notificationBuilder.setStyle(mediaStyle)
        return notificationBuilder.build()
    }

    /**
     * The time-based countdown and the count-based countdown are held separately. Both publish
     * remaining seconds to TimerDurationLiveData.
     */
    private var timerDurationDisposable: Disposable? = null
    private var timerDurationNumDisposable: Disposable? = null

    /**
     * Setting a time timer clears any count timer first, so at most one sleep timer runs at a
     * time.
     */
    fun setTimerDuration(timerDuration: Int) {
        stopTimerDuration()
        this.timerDuration = timerDuration
        startTimerDuration()

    }

    /**
     * Turns both timers off, disposes both countdowns and shows 0 remaining.
     */
    fun stopTimerDuration() {
        timerFileNum = 0//定时数量
        timerFileNumLeft = 0//定时数量
        timerDuration = -1//定时时间
        timerDurationNum = -1L//定时时间（时间值）
        TimerDurationLiveData.get().value = 0L
        timerDurationDisposable?.dispose()
        timerDurationNumDisposable?.dispose()
    }

    /**
     * Emits countTime, countTime minus 1, down to 0, one value per second starting at once. For 3,
     * take(4) emits 3, 2, 1, 0 and completes about 3 seconds in, which stops playback and turns
     * the timer off.
     */
    private fun startTimerDuration() {
        val countTime = timerDuration.toLong()
        timerDurationDisposable?.dispose()
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread()) //刷新UI，所以在UI线程
            .observeOn(AndroidSchedulers.mainThread())
            .map { aLong -> countTime - aLong } //take控制计时总数
            .take(countTime + 1)
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(onComplete = {
                stopPlayMusic()
                timerDuration = -1
                TimerDurationLiveData.get().value = 0L
            }, onSubscribe = {
                timerDurationDisposable = it
            }) {
                TimerDurationLiveData.get().value = it
            }
    }

    /**
     * Returns -1 when no time timer is set.
     */
    fun getTimerDuration(): Int {
        return timerDuration
    }


    /**
     * Returns 0 when no count timer is set.
     */
    fun getTimerFileNum(): Int {
        return timerFileNum
    }

    /**
     * Clears any running timer, sets the total and remaining track counts, and estimates how long
     * those tracks will take.
     */
    fun setTimerFileNum(num: Int) {
        stopTimerDuration()
        timerFileNum = num//定时数量
        timerFileNumLeft = num//定时数量
        initTimerNumDuration(num)
    }

    /**
     * Estimates the milliseconds the next num tracks will take, following the play mode, on the IO
     * dispatcher. The current track counts length minus position, and the others count their full
     * length. Local lengths come from parsing each file with LibVLC; remote ones from runtime in
     * seconds times 1000. Any exception drops the estimate and leaves the countdown as it was.
     */
    private fun initTimerNumDuration(num: Int) {
        if (randomIndex.size == 0) {
            initRandomIndex()
        }
        var duration = 0L
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Mode 2 walks forward from currIndex without wrapping, and indexes past the end
                // add nothing. For a remote list with runtimes 200 and 180, position 50000 and num
                // 2, the sum is 150000 + 180000 = 330000 ms.
                when (MusicPlayModeLiveData.get().value) {
                    2 -> {
                        if (localFile) {
                            for (i in currIndex until currIndex + num) {
                                if (i == currIndex && vlcPlayer.length != 0L) {
                                    duration += vlcPlayer.length - vlcPlayer.time
                                } else {
                                    offlineFiles.getOrNull(i)?.let {
                                        val media = Media(vlcPlayer.libVLC, File(it.localPath, it.fileName).path)
                                        media.parse()
                                        if (media.isParsed) {
                                            duration += media.duration
                                        }
                                        media.release()
                                    }
                                }
                            }
                        } else {
                            for (i in currIndex until currIndex + num) {
                                fileItems.getOrNull(i)?.let {
                                    if (i == currIndex) {
                                        duration += it.runtime * 1000 - vlcPlayer.time
                                    } else {
                                        duration += (it.runtime * 1000).toLong()
                                    }
                                }
                            }
                        }
                    }
                    -1 -> {//随机
                        // Random mode walks the shuffled order from currRandomIndex, wrapping with
                        // modulo. Each step maps a position in randomIndex to a list index.
                        if (localFile) {
                            for (i in currRandomIndex until currRandomIndex + num) {
                                val position = i % randomIndex.size
                                if (i == currRandomIndex && vlcPlayer.length != 0L) {
                                    duration += vlcPlayer.length - vlcPlayer.time
                                } else {
                                    randomIndex.getOrNull(position)?.let { index ->
                                        offlineFiles.getOrNull(index)?.let {
                                            val media = Media(vlcPlayer.libVLC, File(it.localPath, it.fileName).path)
                                            media.parse()
                                            if (media.isParsed) {
                                                duration += media.duration
                                            }
                                            media.release()
                                        }
                                    }
                                }
                            }
                        } else {
                            for (i in currRandomIndex until currRandomIndex + num) {
                                val position = i % randomIndex.size
                                randomIndex.getOrNull(position)?.let { index ->
                                    fileItems.getOrNull(index)?.let {
                                        if (i == currRandomIndex) {
                                            duration += it.runtime * 1000 - vlcPlayer.time
                                        } else {
                                            duration += (it.runtime * 1000).toLong()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Single-loop mode counts the rest of the current track plus num minus 1 full
                    // plays. With length 240000, position 60000 and num 3, the sum is 180000 +
                    // 480000 = 660000 ms.
                    1 -> {//单曲循环
                        if (localFile) {
                            if (vlcPlayer.length != 0L) {
                                duration += vlcPlayer.length - vlcPlayer.time
                                repeat(num - 1) {
                                    duration += vlcPlayer.length
                                }
                            } else {
                                repeat(num) {
                                    offlineFiles.getOrNull(currIndex)?.let {
                                        val media = Media(vlcPlayer.libVLC, File(it.localPath, it.fileName).path)
                                        media.parse()
                                        if (media.isParsed) {
                                            duration += media.duration
                                        }
                                        media.release()
                                    }
                                }
                            }
                        } else {
                            if (vlcPlayer.length != 0L) {
                                duration += vlcPlayer.length - vlcPlayer.time
                                repeat(num - 1) {
                                    duration += vlcPlayer.length
                                }
                            } else {
                                // When the player has no length yet, the remote runtime of the
                                // current entry is counted num times.
                                repeat(num) {
                                    duration += (fileItems[currIndex].runtime * 1000).toLong()
                                }
                            }
                        }
                    }
                    // List-loop mode wraps positions with modulo the list size, so num can exceed
                    // the list length.
                    3 -> {//列表循环
                        if (localFile) {
                            for (i in currIndex..currIndex + num) {
                                val position = i % offlineFiles.size
                                if (i == currIndex && vlcPlayer.length != 0L) {
                                    duration += vlcPlayer.length - vlcPlayer.time
                                } else {
                                    offlineFiles.getOrNull(position)?.let {
                                        val media = Media(vlcPlayer.libVLC, File(it.localPath, it.fileName).path)
                                        media.parse()
                                        if (media.isParsed) {
                                            duration += media.duration
                                        }
                                        media.release()
                                    }
                                }
                            }
                        } else {
                            for (i in currIndex until currIndex + num) {
                                val position = i % fileItems.size
                                fileItems.getOrNull(position)?.let {
                                    if (i == currIndex) {
                                        duration += it.runtime * 1000 - vlcPlayer.time
                                    } else {
                                        duration += (it.runtime * 1000).toLong()
                                    }
                                }
                            }
                        }
                    }
                }
                // Back on the main thread the estimate becomes whole seconds, and the countdown
                // restarts from it: 330000 ms gives 330.
                withContext(Dispatchers.Main) {
                    timerDurationNum = duration / 1000
                    startTimerDurationNum()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Gives the same estimate as initTimerNumDuration but returns milliseconds and starts no
     * countdown. An exception returns the sum reached so far.
     */
    suspend fun getTimerDurationByNum(num: Int): Long {
        if (randomIndex.size == 0) {
            initRandomIndex()
        }
        var duration = 0L
        return withContext(lifecycleScope.coroutineContext + Dispatchers.IO) {
            try {
                when (MusicPlayModeLiveData.get().value) {
                    2 -> {
                        if (localFile) {
                            // In sequential mode a request that runs past the list end returns 0.
                            // With currIndex 8, num 3 and 10 entries, 11 is above 10, so the
                            // result is 0.
                            if (currIndex + num <= offlineFiles.size) {
                                for (i in currIndex until currIndex + num) {
                                    if (i == currIndex && vlcPlayer.length != 0L) {
                                        duration += vlcPlayer.length - vlcPlayer.time
                                    } else {
                                        offlineFiles.getOrNull(i)?.let {
                                            val media = Media(vlcPlayer.libVLC, File(it.localPath, it.fileName).path)
                                            media.parse()
                                            if (media.isParsed) {
                                                duration += media.duration
                                            }
                                            media.release()
                                        }
                                    }
                                }
                            }
                        } else if (currIndex + num <= fileItems.size) {
                            for (i in currIndex until currIndex + num) {
                                fileItems.getOrNull(i)?.let {
                                    if (i == currIndex) {
                                        duration += it.runtime * 1000 - vlcPlayer.time
                                    } else {
                                        duration += (it.runtime * 1000).toLong()
                                    }
                                }
                            }
                        }
                    }
                    -1 -> {//随机
                        if (localFile) {
                            for (i in currRandomIndex until currRandomIndex + num) {
                                val position = i % randomIndex.size
                                if (i == currRandomIndex && vlcPlayer.length != 0L) {
                                    duration += vlcPlayer.length - vlcPlayer.time
                                } else {
                                    randomIndex.getOrNull(position)?.let { index ->
                                        offlineFiles.getOrNull(index)?.let {
                                            val media = Media(vlcPlayer.libVLC, File(it.localPath, it.fileName).path)
                                            media.parse()
                                            if (media.isParsed) {
                                                duration += media.duration
                                            }
                                            media.release()
                                        }
                                    }
                                }
                            }
                        } else {
                            for (i in currRandomIndex until currRandomIndex + num) {
                                val position = i % randomIndex.size
                                randomIndex.getOrNull(position)?.let { index ->
                                    fileItems.getOrNull(index)?.let {
                                        if (i == currRandomIndex) {
                                            duration += it.runtime * 1000 - vlcPlayer.time
                                        } else {
                                            duration += (it.runtime * 1000).toLong()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    1 -> {//单曲循环
                        if (localFile) {
                            if (vlcPlayer.length != 0L) {
                                duration += vlcPlayer.length - vlcPlayer.time
                                repeat(num - 1) {
                                    duration += vlcPlayer.length
                                }
                            } else {
                                repeat(num) {
                                    offlineFiles.getOrNull(currIndex)?.let {
                                        val media = Media(vlcPlayer.libVLC, File(it.localPath, it.fileName).path)
                                        media.parse()
                                        if (media.isParsed) {
                                            duration += media.duration
                                        }
                                        media.release()
                                    }
                                }
                            }
                        } else {
                            if (vlcPlayer.length != 0L) {
                                duration += vlcPlayer.length - vlcPlayer.time
                                repeat(num - 1) {
                                    duration += vlcPlayer.length
                                }
                            } else {
                                repeat(num) {
                                    duration += (fileItems[currIndex].runtime * 1000).toLong()
                                }
                            }
                        }
                    }
                    3 -> {//列表循环
                        if (localFile) {
                            for (i in currIndex..currIndex + num) {
                                val position = i % offlineFiles.size
                                if (i == currIndex && vlcPlayer.length != 0L) {
                                    duration += vlcPlayer.length - vlcPlayer.time
                                } else {
                                    offlineFiles.getOrNull(position)?.let {
                                        val media = Media(vlcPlayer.libVLC, File(it.localPath, it.fileName).path)
                                        media.parse()
                                        if (media.isParsed) {
                                            duration += media.duration
                                        }
                                        media.release()
                                    }
                                }
                            }
                        } else {
                            for (i in currIndex until currIndex + num) {
                                val position = i % fileItems.size
                                fileItems.getOrNull(position)?.let {
                                    if (i == currIndex) {
                                        duration += it.runtime * 1000 - vlcPlayer.time
                                    } else {
                                        duration += (it.runtime * 1000).toLong()
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            duration
        }
    }

    /**
     * Counts down timerDurationNum seconds like startTimerDuration. On completion it stops
     * playback and resets every timer field.
     */
    private fun startTimerDurationNum() {
        val countTime = timerDurationNum
        timerDurationNumDisposable?.dispose()
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread()) //刷新UI，所以在UI线程
            .observeOn(AndroidSchedulers.mainThread())
            .map { aLong -> countTime - aLong } //take控制计时总数
            .take(countTime + 1)
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(onComplete = {
                stopPlayMusic()
                stopTimerDuration()
            }, onSubscribe = {
                timerDurationNumDisposable = it
            }) {
                TimerDurationLiveData.get().value = it
            }
    }

    /**
     * Stopped events fall into the listener's ignored branch, so stopping here changes no session
     * state.
     */
    private fun stopMusic() {
        vlcPlayer.stop()
        vlcPlayer.media?.release()
    }


    /**
     * Ends playback from the sleep timers or a caller, but keeps the service running.
     */
    fun stopPlayMusic() {
        // The restore record is removed first, so a later start does not resume this session.
        SPStaticUtils.remove("last_music_item")
        // The position is saved before stopMusic releases the media it is read from.
        savePlayingProgress(vlcPlayer.time)
        stopMusic()
        MusicStopLiveData.get().value = true
        MusicStartLiveData.get().value = false
        // Leaving the foreground with DETACH and then cancelling id 3 removes the playback
        // notification.
        if (isForeground) {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
            isForeground = false
        }
        NotificationManagerCompat.from(this).cancel(3)
    }

    /**
     * Switches only which list is active; nothing is reloaded and currIndex is not checked.
     */
    fun seLocal(local: Boolean) {
        localFile = local
    }

    /**
     * The rate applies to the player at once. publishState reports it with the next state it
     * publishes.
     */
    fun setSpeed(speed: Float) {
        vlcPlayer.rate = speed
    }

    fun getSpeed() = vlcPlayer.rate

    /**
     * Moves lifecycleRegistry to STARTED whenever Service.onStart is called.
     */
    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    /**
     * Exposes the registry that onCreate, onStart and onDestroy advance.
     */
    override val lifecycle: Lifecycle get() = lifecycleRegistry
}
