/*
 * Relays each media-session button to a matching MusicPlayService method. It holds the service it
 * was built with and keeps no state of its own. Only onPlay checks the play state first.
 */
package com.soltetec.diskpanda.listener

import android.support.v4.media.session.MediaSessionCompat

import com.soltetec.diskpanda.livedata.MusicStatusLiveData
import com.soltetec.diskpanda.service.MusicPlayService

/**
 * Hands the media session's transport controls (lock screen, notification, headset buttons) to
 * the music service.
 */
class MediaSessionCallback(private val service: MusicPlayService) : MediaSessionCompat.Callback() {

    override fun onPlay() {
        // switchPlay toggles, so it is only called when nothing is playing.
        if (MusicStatusLiveData.get().value != true) {
            service.switchPlay()
        }
    }

    /**
     * The service is paused whether or not anything is playing.
     */
    override fun onPause() {
        service.pause()
    }

    override fun onSkipToNext() {
        service.next()
    }

    override fun onSkipToPrevious() {
        service.pre()
    }

    /**
     * pos is the target position in milliseconds, as MediaSessionCompat gives it.
     */
    override fun onSeekTo(pos: Long) {
        service.seekPlay(pos)
    }

    override fun onStop() {
        service.stopPlayMusic()
    }
}
