package com.soltetec.diskpanda.event

/**
 * EventBus event: asks the main screen to open its side drawer.
 */
class OpenDrawerEvent
