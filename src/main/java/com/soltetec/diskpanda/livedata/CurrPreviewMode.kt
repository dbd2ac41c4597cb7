/*
 * Carries a String through one instance that get() builds once and then reuses.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class CurrPreviewMode : UnPeekLiveData<String>() {
    companion object {
        private var sInstance: CurrPreviewMode? = null

        fun get(): CurrPreviewMode {
            sInstance = sInstance ?: CurrPreviewMode()
            // Assigned above, so never null.
            return sInstance!!
        }
    }
}
