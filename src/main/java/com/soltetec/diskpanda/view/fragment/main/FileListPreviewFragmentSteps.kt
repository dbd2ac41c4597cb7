/*
 * Routes each outcome of FileListPreviewFragment's cache load, and each list update it receives,
 * to the function or small class in this package that does the work. Only a code-1 answer goes to
 * setLocalData to show its rows. Another response code, a missing cache and a failed read all end
 * in a call named afterLoadLocalData, and the last two go through one-call wrapper objects. The
 * update functions are suspending and pass their argument on unchanged, so they can only be called
 * from a coroutine or another suspending function.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.model.BookProgressData
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.SaveVideoProgress

/*
 * The names FileListPreviewFragment calls for the ends of its cache load and its list updates, each
 * handing on to the piece of this package that does the work.
 */

/** A cached list with code 1: shows its files. */
internal fun FileListPreviewFragment.applyLocalResponse(response: BaseResponse<FileListResponse>) {
    setLocalData(this, response)
}

/** A cached answer with another code. */
internal fun FileListPreviewFragment.applyErrorResponse() {
    afterLoadLocalData(this)
}

/** Nothing cached for this folder. */
internal fun FileListPreviewFragment.applyNoLocalCache() {
    FileListPreviewNoLocalCache(this)()
}

/** Reading the cache failed. */
internal fun FileListPreviewFragment.applyLocalException() {
    FileListPreviewLocalFailure(this)()
}

/** Publishes the viewable files of the folder (for the viewers' swiping). */
internal fun FileListPreviewFragment.onItemClickRecord() {
    OnDebouncedItemClickAction(this)()
}

internal suspend fun FileListPreviewFragment.updateBookProgress(progress: BookProgressData) {
    syncBookProgress(progress)
}

internal suspend fun FileListPreviewFragment.updateUnBindImdb(pair: Pair<String, String>) {
    clearBindImdbId(pair)
}

internal suspend fun FileListPreviewFragment.updateBindImdb(pair: Pair<String, String>) {
    setBindImdbId(pair)
}

internal suspend fun FileListPreviewFragment.updateVideoThumb(pair: Pair<String, String>) {
    setThumb(pair)
}

internal suspend fun FileListPreviewFragment.updateVideoProgress(progress: SaveVideoProgress) {
    applyVideoProgress(this, progress)
}

/**
 * Sets the watched mark pair.second on the listed fids and redraws their rows. The list the caller
 * passes is a holder it does not read back; the changed positions are gathered here.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun FileListPreviewFragment.collectMarkWatch(
    pair: Pair<ArrayList<String>, Int>,
    list: ArrayList<FilePreviewModel>
) {
    // A new empty list is passed on every call, so nothing gathered for one mark-watch update
    // carries over to the next.
    applyUpdatePositions(this, pair, arrayListOf())
}

/** (fid, remark): sets the remark of that file. */
internal suspend fun FileListPreviewFragment.updateFileMark(pair: Pair<String, String>) {
    setRemark(this, pair)
}
