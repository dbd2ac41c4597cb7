/*
 * Sets bind_imdb_id to null on the indexed row and redraws it; an index of -1 changes nothing.
 */
package com.soltetec.diskpanda.view.fragment.main


fun bundleClearImdbIndexed(index: Int, fragment: FileStaggeredPreviewFragment) {
    if (index == -1) {
        return
    }
    val removeObj = fragment.mAdapter.getItem(index)!!
    removeObj.bind_imdb_id = null

    fragment.mAdapter.notifyItemChanged(index)
}
