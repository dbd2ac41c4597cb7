/*
 * Passes originFileList to initSelectSize, then marks every adapter row as changed.
 */
package com.soltetec.diskpanda.view.dialog

private fun TorrentContentFragment.refreshAfterSelectChange() {
    initSelectSize(originFileList)
    adapter.notifyDataSetChanged()
}
