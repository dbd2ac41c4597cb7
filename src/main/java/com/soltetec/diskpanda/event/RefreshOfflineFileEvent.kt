package com.soltetec.diskpanda.event

/**
 * EventBus event: the offline (downloaded) files changed.
 */
class RefreshOfflineFileEvent
