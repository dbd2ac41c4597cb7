package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.model.BookProgressData
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.SaveVideoProgress

/*
 * The names FileStageredPreviewFragment calls for the ends of its cache load and its list updates, each
 * handing on to the piece of this package that does the work.
 */

/** Nothing cached for this folder. */
internal suspend fun onNoCachedResponse(fragment: FileStageredPreviewFragment) {
    fragment.afterNoLocalCache()
}

/** A cached list with code 1: shows its files. */
internal suspend fun onCachedResponse(fragment: FileStageredPreviewFragment, response: BaseResponse<FileListResponse>) {
    fragment.setLoadedFileList(response)
}

/** A cached answer with another code. */
internal suspend fun onCachedResponseFailed(fragment: FileStageredPreviewFragment) {
    fragment.afterLocalError()
}

/** Reading the cache failed. */
internal suspend fun onLoadLocalFailed(fragment: FileStageredPreviewFragment) {
    fragment.afterLocalFailure()
}

internal object FileInfoHelper {

    /** Publishes the folder's files (not the folders) for the viewers' swiping. */
    suspend fun resolveClickedItem(fragment: FileStageredPreviewFragment) {
        fragment.postNonDirectoryFiles()
    }

    suspend fun applyBookProgress(fragment: FileStageredPreviewFragment, progress: BookProgressData) {
        bundleLoadProgress(fragment, progress)
    }

    suspend fun applyUnBindImdb(fragment: FileStageredPreviewFragment, pair: Pair<String, String>) {
        bundleClearImdb(fragment, pair)
    }

    suspend fun applyBindImdb(fragment: FileStageredPreviewFragment, pair: Pair<String, String>) {
        bundleBindImdb(fragment, pair)
    }

    suspend fun applyVideoProgress(fragment: FileStageredPreviewFragment, progress: SaveVideoProgress) {
        bundleVideoProgress(fragment, progress)
    }

    /**
     * Sets the watched mark pair.second on the listed fids and redraws their rows. The list the
     * caller passes is a holder it does not read back; the changed positions are gathered here.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun applyMarkWatch(
        pair: Pair<ArrayList<String>, Int>,
        fragment: FileStageredPreviewFragment,
        list: MutableList<FilePreviewModel>
    ) {
        fragment.updateProgressItems(pair, arrayListOf())
    }
}
