/*
 * Each function here is a single hop from an event to the handler that does the work. Three cache
 * outcomes (no cache, an error code, a failed read) go through the after* functions in this
 * package and all end in afterLoadLocalData. Only a code-1 list goes another way, through
 * setLoadedListAndRefresh. The update functions pass their payload on unchanged.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.model.BookProgressData
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.SaveVideoProgress

/*
 * The names FileTablePreview2Fragment calls for the ends of its cache load and its list updates, each
 * handing on to the piece of this package that does the work.
 */

/** Nothing cached for this folder. */
internal suspend fun showNoLocalCache(fragment: FileTablePreview2Fragment) {
    afterNoLocalCache(fragment)
}

/** A cached answer with a code other than 1. */
internal suspend fun showLocalError(fragment: FileTablePreview2Fragment) {
    afterLocalError(fragment)
}

/** A cached list with code 1: shows its files. */
internal suspend fun showLocalFiles(fragment: FileTablePreview2Fragment, response: BaseResponse<FileListResponse>) {
    setLoadedListAndRefresh(fragment, response)
}

/** Reading the cache failed. */
internal suspend fun showLocalFailure(fragment: FileTablePreview2Fragment) {
    afterLocalFailure(fragment)
}

/** On a tap: publishes the folder's files (not the folders) for the viewers' swiping. */
@Suppress("UNUSED_PARAMETER")
internal suspend fun FileTablePreview2Fragment.runDebouncedItemClick(model: FilePreviewModel) {
    // The tapped model is not passed on, so debouncedItemClickTask works from the fragment alone.
    debouncedItemClickTask(this)
}

/**
 * This calls the fragment's one-argument updateBookProgress, not this two-argument function, so it
 * does not recurse.
 */
internal suspend fun updateBookProgress(fragment: FileTablePreview2Fragment, progress: BookProgressData) {
    fragment.updateBookProgress(progress)
}

/**
 * Binding and unbinding take the same pair shape, and neither function reads it.
 */
internal suspend fun updateUnbindImdb(fragment: FileTablePreview2Fragment, pair: Pair<String, String>) {
    fragment.clearBindImdbId(pair)
}

internal suspend fun updateBindImdb(fragment: FileTablePreview2Fragment, pair: Pair<String, String>) {
    fragment.setBindImdbId(pair)
}

internal suspend fun updateVideoProgress(fragment: FileTablePreview2Fragment, progress: SaveVideoProgress) {
    fragment.updateVideoProgress(progress)
}

/**
 * Sets the watched mark pair.second on the listed fids and redraws their rows. The list the caller
 * passes is a holder it does not read back; the changed positions are gathered here.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun FileTablePreview2Fragment.updateMarkWatch(
    pair: Pair<ArrayList<String>, Int>,
    list: ArrayList<FilePreviewModel>
) {
    // A new empty list is passed instead of the caller's, so the caller's list never reaches
    // applyProgressToItems.
    applyProgressToItems(pair, this, arrayListOf())
}
