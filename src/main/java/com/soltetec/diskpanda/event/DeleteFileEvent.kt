package com.soltetec.diskpanda.event

/**
 * EventBus event: the cloud file fid was deleted.
 */
class DeleteFileEvent(val fid: String?)
