package com.soltetec.diskpanda.event

/**
 * EventBus event: a video's movie info (IMDb binding) changed; imdbId is the new binding, if any.
 */
class RefreshVideoInfoEvent(val imdbId: String? = null)
