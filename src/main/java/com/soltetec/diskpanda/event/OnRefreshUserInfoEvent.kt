package com.soltetec.diskpanda.event

/**
 * EventBus event: the signed-in user's info changed and should be shown again.
 */
class OnRefreshUserInfoEvent
