package com.soltetec.diskpanda.event

/**
 * EventBus event: new download tasks were queued.
 */
class DownloadEvent
