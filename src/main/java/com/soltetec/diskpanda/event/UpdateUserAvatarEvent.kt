package com.soltetec.diskpanda.event

/**
 * EventBus event: the user's avatar (or profile) changed.
 */
class UpdateUserAvatarEvent
