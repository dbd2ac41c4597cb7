package com.soltetec.diskpanda.event

/**
 * EventBus event: the user signed out; transfers must stop.
 */
class SignOutEvent
