package com.soltetec.diskpanda.event

/**
 * EventBus event: a plan purchase went through.
 */
class PaySuccessEvent
