package com.soltetec.diskpanda.event

/**
 * EventBus event: who may access a shared file changed.
 */
class RefreshManageAccessEvent
