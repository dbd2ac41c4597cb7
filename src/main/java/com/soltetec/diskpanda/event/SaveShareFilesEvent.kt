package com.soltetec.diskpanda.event

import com.soltetec.diskpanda.model.FilePreviewModel

/**
 * EventBus event: a shared file or folder was saved to the user's drive.
 */
class SaveShareFilesEvent(val filePreviewModel: FilePreviewModel)
