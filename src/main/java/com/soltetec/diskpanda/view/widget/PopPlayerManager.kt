/*
 * One shared instance owns at most one window, together with its VLC engine and player.
 * createWindow makes them all, and dismiss releases them all. showPopPlayer makes a window only if
 * none is open and then plays. setNewVideo fetches an address and plays it in the open window. The
 * expand button sends the stored extras to the player screen through a broadcast.
 */
package com.soltetec.diskpanda.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.raltezo.subtitle.model.Subtitle
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.receiver.PopPlayerOpenReceiver
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IMedia
import org.videolan.libvlc.util.VLCVideoLayout

/**
 * The floating video window that keeps a video playing over other apps after the player screen is
 * left. The window can be dragged; its close button stops playback and its expand button opens the
 * player screen again for the video in the window. Needs the draw-over-other-apps permission,
 * which the player screen asks for before calling showPopPlayer.
 */
class PopPlayerManager private constructor() {

    companion object {
        /**
         * lazy creates the single instance on first use, with synchronised initialisation by
         * default.
         */
        private val INSTANCE by lazy { PopPlayerManager() }

        @JvmStatic
        fun getInstance(): PopPlayerManager = INSTANCE
    }

    /**
     * These four are set together at the end of createWindow and cleared together in dismiss, so a
     * non-null popView means the player is ready.
     */
    private var windowManager: WindowManager? = null
    private var popView: FrameLayout? = null
    private var libVLC: LibVLC? = null
    private var player: MediaPlayer? = null

    /** The player screen's launch extras for the video in the window, used by the expand button. */
    private var extras: Bundle? = null

    /**
     * True only between a successful addView and the next dismiss.
     */
    fun isPopShow(): Boolean = popView != null

    /**
     * Opens the window (or reuses the open one) and plays [url] from [position] ms, with the
     * external audio track [audioUrl] when there is one. The subtitles and their delay belong to
     * the player screen and are picked up again there when the window is expanded.
     */
    @Suppress("UNUSED_PARAMETER")
    fun showPopPlayer(
        extras: Bundle?,
        url: String?,
        position: Long,
        subtitles: List<Subtitle>?,
        subtitleDelay: Int,
        audioLanguage: String?,
        audioUrl: String?
    ) {
        // A null or blank address only shows a toast; any open window, its extras and its video
        // are left alone.
        if (url.isNullOrBlank()) {
            ToastUtils.showShort("No video to play")
            return
        }
        // Replaced even when a window is already open, so expand reopens the newest video.
        this.extras = extras
        // If the window cannot be made, the player screen is opened with the same extras instead.
        if (popView == null && !createWindow(MyApplication.getContext())) {
            openPlayerScreen(extras)
            return
        }
        // In an open window, the new media replaces the one playing.
        play(url, position, audioUrl)
    }

    /**
     * Plays another file in the open window: its address is fetched the way the file preview does
     * (through the share it was opened from, if any) and it starts from the beginning.
     */
    fun setNewVideo(fileModel: FilePreviewModel, shareFid: String?, fromUid: String?) {
        // A fid_org that is neither blank nor "0" marks a file reached through a share. In that
        // case the address is requested with fid_org and from_uid; otherwise the file's own fid is
        // used with the parent share passed in.
        val fromShare = fileModel.fid_org != "0" && !fileModel.fid_org.isNullOrBlank()
        val fid = if (fromShare) fileModel.fid_org else fileModel.fid
        val share = if (fromShare) Pair(fileModel.fid_org, fileModel.from_uid) else Pair(shareFid, fromUid)
        // Rebuilt before the request, so expand opens this file even if fetching the address
        // fails.
        extras = bundleOf(
            "data" to fileModel,
            "parentShareFid" to (shareFid ?: ""),
            "parentFromUid" to (fromUid ?: ""),
            "localFile" to false,
            "imdbId" to fileModel.bind_imdb_id
        )
        // Null fid or share parts are sent as empty strings.
        Api.fileDownloadUrl(arrayListOf(fid ?: ""), "", share.first ?: "", share.second ?: "")
            .request()
            .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo(
                onError = {
                    ToastUtils.showShort("Load failed:${it.message}")
                },
                onNext = { urls ->
                    if (!urls.isNullOrEmpty() && isPopShow()) {
                        // Nothing plays if the window was closed while the address loaded. Only
                        // the first address returned is used, starting at 0 with no separate audio
                        // track.
                        play(CommonUtils.getDownloadUrl(urls[0]), 0, null)
                    }
                }
            )
    }

    /** Stops playback and removes the window. */
    fun dismiss() {
        // Every part is released once and its field set to null, so a second dismiss does nothing.
        player?.let {
            it.stop()
            it.detachViews()
            it.release()
        }
        player = null
        libVLC?.release()
        libVLC = null
        // windowManager is kept until here because removing the view needs it.
        popView?.let { windowManager?.removeView(it) }
        popView = null
        windowManager = null
    }

    private fun play(url: String, position: Long, audioUrl: String?) {
        // With no engine or player, that is with no window open, play does nothing.
        val vlc = libVLC ?: return
        val mediaPlayer = player ?: return
        val media = Media(vlc, Uri.parse(url))
        if (position > 0) {
            // VLC's start-time option is in seconds: 90500 ms becomes :start-time=90.5.
            media.addOption(":start-time=${position / 1000.0}")
        }
        mediaPlayer.media = media
        // The player holds its own reference once the media is set, so this local one is released
        // straight away.
        media.release()
        if (!audioUrl.isNullOrBlank()) {
            // Adds the external audio address as an audio slave; true selects it as the playing
            // track.
            mediaPlayer.addSlave(IMedia.Slave.Type.Audio, Uri.parse(audioUrl), true)
        }
        mediaPlayer.play()
    }

    /** PopPlayerOpenReceiver reopens the player screen (with the main screen beneath it if gone). */
    private fun openPlayerScreen(extras: Bundle?) {
        val context = MyApplication.getContext()
        // An explicit intent to PopPlayerOpenReceiver carries the extras; the receiver starts the
        // screen.
        val intent = Intent(context, PopPlayerOpenReceiver::class.java)
        extras?.let { intent.putExtras(it) }
        context.sendBroadcast(intent)
    }

    /** Builds the window; false when the video engine or the window cannot be created. */
    @SuppressLint("ClickableViewAccessibility")
    private fun createWindow(context: Context): Boolean {
        // A missing window service counts as failure, the same as the engine or addView failing.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return false
        val density = context.resources.displayMetrics.density
        // 240 dp wide at 16:9: at density 3 that is 720 by 405 pixels.
        val width = (240 * density).toInt()
        val height = width * 9 / 16
        val buttonSize = (32 * density).toInt()

        // Catching Throwable also covers Errors, such as a native library that fails to load; no
        // views exist yet, so nothing needs undoing.
        val vlc = try {
            LibVLC(context, arrayListOf("--no-drop-late-frames", "--no-skip-frames"))
        } catch (e: Throwable) {
            return false
        }
        val mediaPlayer = MediaPlayer(vlc)

        val root = FrameLayout(context)
        root.setBackgroundColor(Color.BLACK)
        val videoLayout = VLCVideoLayout(context)
        root.addView(
            videoLayout,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        val close = ImageView(context)
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        // Close only dismisses; the player screen is not opened.
        close.setOnClickListener { dismiss() }
        root.addView(close, FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.TOP or Gravity.END))
        val expand = ImageView(context)
        expand.setImageResource(android.R.drawable.ic_menu_crop)
        expand.setOnClickListener {
            // The extras are read before dismiss and then passed on, so the screen reopens the
            // video that was in the window.
            val launch = extras
            dismiss()
            openPlayerScreen(launch)
        }
        root.addView(expand, FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.TOP or Gravity.START))

        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // FLAG_NOT_FOCUSABLE leaves keys and the keyboard to the app underneath.
        val params = WindowManager.LayoutParams(
            width,
            height,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.START
        // Starts 16 dp from the right edge and 96 dp from the top: on a 1080 px wide screen at
        // density 3, x = 1080 - 720 - 48 = 312 and y = 288.
        params.x = context.resources.displayMetrics.widthPixels - width - (16 * density).toInt()
        params.y = (96 * density).toInt()

        // Dragging anywhere on the video moves the window.
        var downX = 0f
        var downY = 0f
        var startX = 0
        var startY = 0
        // The buttons are clickable, so they take their own touches first and only the video area
        // drags. Offsets are measured from the finger's first raw position.
        root.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = params.x
                    startY = params.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // x 312 with a 100 px drag to the left gives 212; raw coordinates keep this
                    // independent of the window's own movement.
                    params.x = startX + (event.rawX - downX).toInt()
                    params.y = startY + (event.rawY - downY).toInt()
                    wm.updateViewLayout(root, params)
                }
            }
            // Returning true keeps the whole gesture, including ACTION_DOWN, with this listener.
            true
        }

        try {
            // addView throws, for instance without the overlay permission. The engine and player
            // made above are then released and no field is set.
            wm.addView(root, params)
        } catch (e: Exception) {
            mediaPlayer.release()
            vlc.release()
            return false
        }
        // Views are attached only after the window has been added, and then all four fields are
        // stored.
        mediaPlayer.attachViews(videoLayout, null, false, false)
        windowManager = wm
        popView = root
        libVLC = vlc
        player = mediaPlayer
        return true
    }
}
