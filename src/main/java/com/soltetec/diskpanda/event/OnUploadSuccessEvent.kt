package com.soltetec.diskpanda.event

/**
 * EventBus event: an upload into folder parentId finished.
 */
class OnUploadSuccessEvent(val parentId: String?)
