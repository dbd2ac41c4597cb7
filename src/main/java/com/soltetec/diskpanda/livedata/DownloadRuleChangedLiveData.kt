/*
 * Sends String notices through one instance that every get() caller shares, built lazily.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class DownloadRuleChangedLiveData : UnPeekLiveData<String>() {
    companion object {
        private var sInstance: DownloadRuleChangedLiveData? = null

        fun get(): DownloadRuleChangedLiveData {
            // Creates it only on the first call.
            sInstance = sInstance ?: DownloadRuleChangedLiveData()
            return sInstance!!
        }
    }
}
