/*
 * Finds the row whose fid equals the pair's first value in the caller's context, then passes that
 * index to bundleBindImdbIndexed on the main dispatcher.
 */
package com.soltetec.diskpanda.view.fragment.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.Pair

suspend fun bundleBindImdb(
    fragment: FileStaggeredPreviewFragment,
    pair: Pair<String, String>
) {
    // indexOfFirst yields -1 when no row matches, and the indexed step then does nothing.
    val index =
        fragment.mAdapter.data.indexOfFirst { it.fid == pair.first }
    withContext(Dispatchers.Main) {
        bundleBindImdbIndexed(index, fragment, pair)
    }
}
