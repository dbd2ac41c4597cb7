package com.soltetec.diskpanda.event

/**
 * EventBus event: the user's nickname changed.
 */
class UpdateUserNicknameEvent
