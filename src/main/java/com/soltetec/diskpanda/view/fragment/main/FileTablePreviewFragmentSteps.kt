/*
 * Each extension makes its step object with the fragment and calls it at once through its invoke
 * operator, so no step outlives the call. The book-progress and IMDb updates call
 * bindBookProgress, clearBindImdbId and setBindImdbId directly instead. All of these are suspend
 * functions, so callers must run them inside a coroutine.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.model.BookProgressData
import com.soltetec.diskpanda.model.FileListResponse

/*
 * The names FileTablePreviewFragment calls for the ends of its cache load and its list updates, each
 * handing on to the piece of this package that does the work.
 */

/** A cached list with code 1: shows its files. */
internal suspend fun FileTablePreviewFragment.showLocalFiles(response: BaseResponse<FileListResponse>) {
    ApplyLocalFileList(this, response)()
}

/** A cached answer with another code. */
internal suspend fun FileTablePreviewFragment.showLocalResponseError() {
    FileTablePreviewLocalError(this)()
}

/** Nothing cached for this folder. */
internal suspend fun FileTablePreviewFragment.showLocalNoCache() {
    FileTablePreviewNoLocalCache(this)()
}

/** Reading the cache failed. */
internal suspend fun FileTablePreviewFragment.showLocalFailure() {
    FileTablePreviewLocalFailure(this)()
}

/** Publishes the viewable files of the folder (for the viewers' swiping). */
internal suspend fun FileTablePreviewFragment.loadDirectoryItem() {
    CollectViewableFiles(this)()
}

/**
 * The progress object is passed on unchanged; this wrapper only gives the update its name.
 */
internal suspend fun FileTablePreviewFragment.updateBookProgress(progress: BookProgressData) {
    bindBookProgress(progress)
}

/**
 * The pair is handed on as it is; clearBindImdbId decides what its two strings mean.
 */
internal suspend fun FileTablePreviewFragment.updateUnBindImdb(pair: Pair<String, String>) {
    clearBindImdbId(pair)
}

/**
 * The pair is handed on unchanged to setBindImdbId.
 */
internal suspend fun FileTablePreviewFragment.updateBindImdb(pair: Pair<String, String>) {
    setBindImdbId(pair)
}

/** Sets the watched mark pair.second on the listed fids; changed rows are gathered in updatePos. */
internal suspend fun FileTablePreviewFragment.updateMarkWatch(pair: Pair<ArrayList<String>, Int>, updatePos: ArrayList<Int>) {
    // The caller owns updatePos and reads it after this returns; the step may add row positions to
    // it.
    UpdateFileProgress(pair, this, updatePos)()
}
