/*
 * Rebinds the adapter to originFileList, labels tvSelect "Select All" and recomputes selected
 * size; touches views, so call on Main.
 */
package com.soltetec.diskpanda.view.dialog

class SelectAllUpdate(private val fragment: TorrentContentFragment) {
    fun execute() {
        fragment.adapter.setList(fragment.originFileList)
        fragment.binding.tvSelect.text = "Select All"
        fragment.initSelectSize(fragment.originFileList)
    }
}
