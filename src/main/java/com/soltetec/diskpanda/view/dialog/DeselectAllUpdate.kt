/*
 * Rebinds the adapter to originFileList, labels tvSelect "Deselect All" and recomputes selected
 * size; touches views, so call on Main.
 */
package com.soltetec.diskpanda.view.dialog

class DeselectAllUpdate(private val fragment: TorrentContentFragment) {
    fun execute() {
        fragment.adapter.setList(fragment.originFileList)
        fragment.binding.tvSelect.text = "Deselect All"
        fragment.initSelectSize(fragment.originFileList)
    }
}
