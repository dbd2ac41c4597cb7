/*
 * Wraps an optional TtsNameKey list, which stays null when the response has none.
 */
package com.soltetec.diskpanda.model

import com.soltetec.diskpanda.utils.tts.TtsNameKey

data class VoiceResponse(
    val list : ArrayList<TtsNameKey>? = null
)
