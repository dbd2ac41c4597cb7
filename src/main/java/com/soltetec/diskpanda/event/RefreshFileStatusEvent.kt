package com.soltetec.diskpanda.event

/**
 * EventBus event: the local copy of cloud file fid changed (for example removed from the device).
 */
class RefreshFileStatusEvent(val fid: String?)
