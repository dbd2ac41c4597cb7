/*
 * Wraps one optional Subtitle, which defaults to null.
 */
package com.soltetec.diskpanda.model

import com.bradetro.videoplayer.model.Subtitle

data class SelectSubtitleResponse(val subtitle: Subtitle? = null)
