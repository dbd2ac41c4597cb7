/*
 * A single shared Pair holder, created lazily and returned to posters and observers alike through
 * get().
 */
package com.soltetec.diskpanda.livedata

import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Carries (fid, imdbId) after a file was bound to an IMDb title, so file lists and detail pages
 * update that file.
 */
class BindImdbLiveData : UnPeekLiveData<Pair<String, String>>() {
    companion object {
        private var sInstance: BindImdbLiveData? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun get(): BindImdbLiveData {
            // The first call stores the new object, and later calls hand back that same stored
            // instance.
            sInstance = sInstance ?: BindImdbLiveData()
            return sInstance!!
        }
    }
}
