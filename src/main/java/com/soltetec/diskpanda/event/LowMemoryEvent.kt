package com.soltetec.diskpanda.event

/**
 * EventBus event: the system is low on memory; lists may drop cached pages.
 */
class LowMemoryEvent
