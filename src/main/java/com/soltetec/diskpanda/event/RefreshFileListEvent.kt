package com.soltetec.diskpanda.event

/**
 * EventBus event: the cloud file lists changed and should be reloaded.
 */
class RefreshFileListEvent
