package com.soltetec.diskpanda.event

/**
 * EventBus event: asks the file list to enter (true) or leave (false) selection mode.
 */
class ChangeEditModeEvent(val isEdit: Boolean)
