package com.soltetec.diskpanda.event

/**
 * EventBus event: the day/night theme changed, so views should redraw.
 */
class ThemeModeEvent
