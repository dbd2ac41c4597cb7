/*
 * Passes originFileList to initSelectSize, then marks every adapter row as changed.
 */
package com.soltetec.diskpanda.view.dialog

internal fun TorrentContentFragment.refreshAfterItemSelect() {
    initSelectSize(originFileList)
    adapter.notifyDataSetChanged()
}
