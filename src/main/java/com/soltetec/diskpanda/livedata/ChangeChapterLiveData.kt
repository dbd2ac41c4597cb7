/*
 * Shares one NovelChapter stream between every caller of get(), created lazily.
 */
package com.soltetec.diskpanda.livedata

import com.android.read.reader.model.NovelChapter
import com.kunminx.architecture.ui.callback.UnPeekLiveData

class ChangeChapterLiveData : UnPeekLiveData<NovelChapter>() {
    companion object {
        private var sInstance: ChangeChapterLiveData? = null

        fun get(): ChangeChapterLiveData {
            // The first call builds it, and later calls reuse it.
            sInstance = sInstance ?: ChangeChapterLiveData()
            return sInstance!!
        }
    }
}
