/*
 * Response wrapper around an optional list of TtsNameKey entries, which is null by default.
 */
package com.soltetec.diskpanda.model

import com.soltetec.diskpanda.utils.tts.TtsNameKey

data class VoiceListResponse(
    val list: ArrayList<TtsNameKey>? = null
)
