package com.soltetec.diskpanda.event

/**
 * EventBus event: a coin purchase went through, so coin balances should be reloaded.
 */
class CoinPayEvent
