/*
 * Builds the process's single music MediaPlayer from the application context, so it holds on to no
 * activity.
 */
package com.bradetro.videoplayer.player

import android.content.Context
import com.bradetro.videoplayer.SingletonHolder
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.MediaPlayer

/**
 * The libVLC player of the music service, apart from the video player so both can live at once.
 * Made on first use; like all of libVLC it needs the native libraries, and getInstance throws
 * where they cannot be loaded.
 */
object MusicPlayerInstance : SingletonHolder<MediaPlayer, Context>({
    /**
     * Time-stretch keeps the pitch at other speeds; no-video skips video output.
     */
    MediaPlayer(LibVLC(it.applicationContext, arrayListOf("--audio-time-stretch", "--no-video")))
})
