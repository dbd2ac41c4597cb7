/*
 * Runs an Android MediaPlayer for a second audio source and keeps it aligned with a
 * MediaPlayerControl. play replaces any earlier player and prepares the new one asynchronously.
 * Once prepared, the player seeks through sync to the video's position minus audioDelay, and it
 * starts only if the video is playing. The prepared flag holds back resume, pause and delay
 * changes until then. Identity checks in the listeners ignore callbacks from a player that was
 * already released.
 */
package com.bradetro.videoplayer.util

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.Log
import com.bradetro.videoplayer.view.MediaPlayerControl

/**
 * Plays an external audio track next to the video (whose own sound is muted meanwhile), kept at
 * the video's position. audioDelay shifts the audio: with +300 ms the audio is heard 300 ms later
 * than the picture.
 */
class AudioPlayHelper {

    private var player: MediaPlayer? = null
    private var prepared = false

    /**
     * Delay of the audio against the video, in ms.
     */
    var audioDelay: Long = 0L
        private set

    /**
     * Starts the audio at url from the video's current position; it plays only while the video
     * plays.
     */
    fun play(url: String?, control: MediaPlayerControl) {
        // Releasing first keeps a single helper player alive and resets prepared before the new
        // one is made.
        release()
        if (url.isNullOrBlank()) return
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build()
            )
            // A player replaced or released before it finished preparing fails the identity check,
            // so it never seeks or starts.
            mediaPlayer.setOnPreparedListener { mp ->
                if (player !== mp) return@setOnPreparedListener
                prepared = true
                sync(control)
                if (control.isPlaying()) {
                    mp.start()
                }
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to its
            // completion listener; clearing prepared stops resume, pause and delay changes from
            // touching the failed player.
            mediaPlayer.setOnErrorListener { mp, what, extra ->
                Log.w(TAG, "external audio failed: $what/$extra")
                if (player === mp) {
                    prepared = false
                }
                true
            }
            mediaPlayer.setDataSource(url)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            Log.w(TAG, "external audio not started", e)
            // A bad URL or an illegal state leaves no player behind.
            release()
        }
    }

    /**
     * Switches to another audio file, keeping the delay.
     */
    fun changeUrl(url: String?, control: MediaPlayerControl) {
        // play and release never touch audioDelay, which is why the delay carries over.
        play(url, control)
    }

    /**
     * Adds delta ms to the delay and moves the audio to match.
     */
    fun setAudioDelay(delta: Int, control: MediaPlayerControl) {
        // delta may be negative; before preparation the new delay is only stored, and the sync in
        // the prepared listener applies it.
        audioDelay += delta
        if (prepared) {
            sync(control)
        }
    }

    /**
     * Resumes with the video, first catching up with its position.
     */
    fun resume(control: MediaPlayerControl) {
        val mp = player ?: return
        if (!prepared) return
        sync(control)
        mp.start()
    }

    fun pause() {
        val mp = player ?: return
        // Pausing a player that is prepared but never started is an illegal MediaPlayer state, so
        // the isPlaying check skips that case.
        if (prepared && mp.isPlaying) {
            mp.pause()
        }
    }

    fun release() {
        val mp = player
        // Cleared before release so callbacks from the old player fail their identity check.
        player = null
        prepared = false
        mp?.let {
            try {
                it.release()
            } catch (e: Exception) {
                Log.w(TAG, "release failed", e)
            }
        }
    }

    private fun sync(control: MediaPlayerControl) {
        val mp = player ?: return
        // Example: with the video at 10,000 ms and a 300 ms delay the audio seeks to 9,700 ms; at
        // 200 ms the result -100 is clamped to 0; a delay of -500 gives 10,500, putting the audio
        // ahead of the picture.
        val position = (control.getCurrentPosition() - audioDelay).coerceAtLeast(0L)
        // MediaPlayer.seekTo takes an int, so the position is capped at Int.MAX_VALUE before the
        // cast.
        mp.seekTo(position.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
    }

    companion object {
        private const val TAG = "AudioPlayHelper"
    }
}
