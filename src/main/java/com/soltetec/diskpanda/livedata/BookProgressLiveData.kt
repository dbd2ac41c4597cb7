/*
 * A single shared holder for BookProgressData, created by get() the first time and reused on every
 * call after.
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.soltetec.diskpanda.model.BookProgressData

/**
 * Carries the reading progress saved when the reader stops, so book details and file lists show it.
 */
class BookProgressLiveData : UnPeekLiveData<BookProgressData>() {
    companion object {
        private var sInstance: BookProgressLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): BookProgressLiveData {
            // The field is set just above, so the !! on the following line cannot find null here.
            sInstance = sInstance ?: BookProgressLiveData()
            return sInstance!!
        }
    }
}
