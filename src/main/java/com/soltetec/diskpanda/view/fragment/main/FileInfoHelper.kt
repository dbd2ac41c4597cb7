/*
 * Gives FileStaggeredPreviewFragment fixed entry points for the outcomes of its cache read and for
 * its list updates. Each one hands off in a single line to a fragment extension or a bundle
 * function of this package. All of them are suspend functions, so they must be called from a
 * coroutine; none adds work of its own.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.model.BookProgressData
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.SaveVideoProgress

/*
 * The names FileStaggeredPreviewFragment calls for the ends of its cache load and its list updates, each
 * handing on to the piece of this package that does the work.
 */

/** Nothing cached for this folder. */
internal suspend fun onNoCachedResponse(fragment: FileStaggeredPreviewFragment) {
    fragment.afterNoLocalCache()
}

/** A cached list with code 1: shows its files. */
internal suspend fun onCachedResponse(fragment: FileStaggeredPreviewFragment, response: BaseResponse<FileListResponse>) {
    fragment.setLoadedFileList(response)
}

/** A cached answer with another code. */
internal suspend fun onCachedResponseFailed(fragment: FileStaggeredPreviewFragment) {
    fragment.afterLocalError()
}

/** Reading the cache failed. */
internal suspend fun onLoadLocalFailed(fragment: FileStaggeredPreviewFragment) {
    fragment.afterLocalFailure()
}

/**
 * Groups the list-update hand-offs; the object holds no state.
 */
internal object FileInfoHelper {

    /** Publishes the folder's files (not the folders) for the viewers' swiping. */
    suspend fun resolveClickedItem(fragment: FileStaggeredPreviewFragment) {
        fragment.postNonDirectoryFiles()
    }

    suspend fun applyBookProgress(fragment: FileStaggeredPreviewFragment, progress: BookProgressData) {
        bundleLoadProgress(fragment, progress)
    }

    suspend fun applyUnBindImdb(fragment: FileStaggeredPreviewFragment, pair: Pair<String, String>) {
        bundleClearImdb(fragment, pair)
    }

    suspend fun applyBindImdb(fragment: FileStaggeredPreviewFragment, pair: Pair<String, String>) {
        bundleBindImdb(fragment, pair)
    }

    suspend fun applyVideoProgress(fragment: FileStaggeredPreviewFragment, progress: SaveVideoProgress) {
        bundleVideoProgress(fragment, progress)
    }

    /**
     * Sets the watched mark pair.second on the listed fids and redraws their rows. The list the
     * caller passes is a holder it does not read back; the changed positions are gathered here.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun applyMarkWatch(
        pair: Pair<ArrayList<String>, Int>,
        fragment: FileStaggeredPreviewFragment,
        list: MutableList<FilePreviewModel>
    ) {
        // A fresh empty list is passed on, and the list argument is left untouched.
        // updateProgressItems does the marking and the redraw.
        fragment.updateProgressItems(pair, arrayListOf())
    }
}
