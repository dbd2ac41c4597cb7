package com.soltetec.diskpanda.event

/**
 * EventBus event: files were deleted, so open file lists should reload.
 */
class OnFileDeleteEvent
