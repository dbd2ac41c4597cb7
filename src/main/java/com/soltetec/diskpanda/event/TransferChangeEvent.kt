package com.soltetec.diskpanda.event

/**
 * EventBus event: the uploads or downloads in progress changed.
 */
class TransferChangeEvent
