/*
 * Recounts the selected size from originFileList before redrawing, so the adapter's rebind shows
 * fresh totals; it touches views, so it must run on the main thread.
 */
package com.soltetec.diskpanda.view.dialog

/**
 * Main-thread part of ItemSelectUpdate: recounts the selected size and redraws the tree so the
 * item's new selection and its parent's count show.
 */
internal fun TorrentContentFragment.updateChildSelectOnMain() {
    initSelectSize(originFileList)
    adapter.notifyDataSetChanged()
}
