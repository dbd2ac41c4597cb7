/*
 * Writes the pair's second value into bind_imdb_id of the row at the given index and redraws only
 * that row.
 */
package com.soltetec.diskpanda.view.fragment.main


import kotlin.Pair

fun bundleBindImdbIndexed(
    index: Int,
    fragment: FileStaggeredPreviewFragment,
    pair: Pair<String, String>
) {
    // -1 is the no-match result from the lookup.
    if (index == -1) {
        return
    }
    // The !! throws if the adapter returns null for this index.
    val removeObj = fragment.mAdapter.getItem(index)!!
    removeObj.bind_imdb_id = pair.second

    fragment.mAdapter.notifyItemChanged(index)
}
