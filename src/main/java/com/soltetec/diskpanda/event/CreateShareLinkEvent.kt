package com.soltetec.diskpanda.event

/**
 * EventBus event: a share link was created, so link lists should be reloaded.
 */
class CreateShareLinkEvent
