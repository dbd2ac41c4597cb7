/*
 * Clears the bound id on the row whose fid equals the pair's first value; the pair's second value
 * is never read.
 */
package com.soltetec.diskpanda.view.fragment.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.Pair

suspend fun bundleClearImdb(
    fragment: FileStaggeredPreviewFragment,
    pair: Pair<String, String>
) {
    val index =
        fragment.mAdapter.data.indexOfFirst { it.fid == pair.first }
    // Only the row update moves to the main dispatcher; the search runs wherever the caller runs.
    withContext(Dispatchers.Main) {
        bundleClearImdbIndexed(index, fragment)
    }
}
