/*
 * Publishes FilePreviewMode values through a single instance, and every get() call returns that
 * same object.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.soltetec.diskpanda.model.FilePreviewMode

class ChangePreviewModeLiveData : UnPeekLiveData<FilePreviewMode>() {
    companion object {
        private var sInstance: ChangePreviewModeLiveData? = null

        fun get(): ChangePreviewModeLiveData {
            // Only the first call constructs a new one.
            sInstance = sInstance ?: ChangePreviewModeLiveData()
            return sInstance!!
        }
    }
}
