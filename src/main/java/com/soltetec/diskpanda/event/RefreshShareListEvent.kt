package com.soltetec.diskpanda.event

/**
 * EventBus event: the share lists changed.
 */
class RefreshShareListEvent
