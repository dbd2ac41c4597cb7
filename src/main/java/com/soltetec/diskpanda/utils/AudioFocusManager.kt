/*
 * Requests and gives back the audio focus for music playback, and passes every later focus change
 * to one callback. One OnAudioFocusChangeListener object is handed to the system. It forwards each
 * change to whatever callback is set when that change arrives, so the callback may be set before
 * or after requestFocus. On Android O and later the request object is kept, because abandonFocus
 * must hand that same request back.
 */
package com.soltetec.diskpanda.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

/**
 * Audio focus for music playback. The listener gets AudioManager's focus changes
 * (AUDIOFOCUS_LOSS is -1).
 */
class AudioFocusManager(context: Context) {

    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var listener: ((Int) -> Unit)? = null
    private var focusRequest: AudioFocusRequest? = null

    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        listener?.invoke(focusChange)
    }

    fun setOnAudioFocusChangeListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /** True when the focus was granted. */
    fun requestFocus(): Boolean {
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                .setOnAudioFocusChangeListener(focusChangeListener)
                .build()
            // Kept so abandonFocus can give back this same request; each call to requestFocus
            // replaces the one kept before.
            focusRequest = request
            audioManager.requestAudioFocus(request)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        // Any other result, such as a failed or delayed request, gives false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /** Gives the focus back, as when playback is over for good. */
    fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later this does nothing when requestFocus was never called, since no
            // request is kept then.
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(focusChangeListener)
        }
    }
}
